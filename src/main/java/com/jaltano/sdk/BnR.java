package com.jaltano.sdk;

/**
 * SDK资源的名称，由UIManager按名称查找
 */
public final class BnR {

    /** 颜色 */
    public static final class b {
        public static final String a = "bn_status_done";
        public static final String b = "bn_status_pending";
    }

    /** 图片 */
    public static final class c {
        public static final String a = "bn_float_logo";
        public static final String d = "bn_float_logo_left";
        public static final String e = "bn_float_logo_right";
        public static final String h = "bn_float_plain";
        public static final String i = "bn_float_plain_left";
        public static final String j = "bn_float_plain_right";
        public static final String w = "bn_account_user";
        public static final String x = "bn_account_phone";
        public static final String z = "bn_service_qq";
        public static final String A = "bn_service_phone";
        public static final String B = "bn_service_wechat";
        public static final String C = "bn_service_other";
    }

    /** 控件id */
    public static final class d {
        public static final String a = "bn_logo";
        public static final String b = "bn_service_title";
        public static final String c = "bn_service_desc";
        public static final String d = "bn_service_value";
        public static final String e = "bn_service_action";
        public static final String j = "bn_zone_username";
        public static final String r = "bn_zone_phone";
        public static final String s = "bn_zone_idcard";
        public static final String t = "bn_zone_service";
        public static final String u = "bn_zone_extra";
        public static final String v = "bn_zone_phone_status";
        public static final String w = "bn_zone_realname_status";
        public static final String x = "bn_zone_version";
        public static final String y = "bn_zone_logout";
        public static final String B = "bn_account_close";
        public static final String C = "bn_account_role";
        public static final String D = "bn_account_game";
        public static final String Y = "bn_account_title";
        public static final String aa = "bn_account_icon";
    }

    /** 布局 */
    public static final class e {
        public static final String f = "bn_float_myzone";
    }

    public static final class layout {
        public static final String floatDetails = "bn_float_details";
    }

    public static final class id {
        public static final String floatDetailsContainer = "bn_float_details_container";
    }

    public static final class style {
        public static final String floatDetailsLandscapeAnim = "BnFloatDetailsLandscapeAnim";
        public static final String floatDetailsPortraitAnim = "BnFloatDetailsPortraitAnim";
    }

    public static final class color {
        public static final String floatDetailsDivider = "bn_float_divider";
    }
}
