/*
 * Holds the names of the SDK's Android resources as string constants, grouped in nested classes
 * that mirror the resource types color, drawable, id, layout and style. The values are resource
 * entry names, not generated integer ids, so they are resolved at run time and the compiler cannot
 * catch a name that no longer matches a resource. Each constant must therefore stay equal,
 * character for character, to the name of the resource entry it refers to, and renaming a resource
 * means changing its constant here as well.
 */
package com.jaltano.sdk;

/**
 * SDK资源的名称，由UIManager按名称查找
 */
public final class BnR {

    /** 颜色 */
    public static final class color {
        public static final String statusDone = "bn_status_done";
        public static final String statusPending = "bn_status_pending";
        public static final String floatDetailsDivider = "bn_float_divider";
    }

    /** 图片 */
    public static final class drawable {
        /**
         * floatLogo and floatPlain each come as a plain, left and right triple with the same
         * suffixes, so a new side variant for one set needs a resource following the same naming
         * pattern.
         */
        public static final String floatLogo = "bn_float_logo";
        public static final String floatLogoLeft = "bn_float_logo_left";
        public static final String floatLogoRight = "bn_float_logo_right";
        public static final String floatPlain = "bn_float_plain";
        public static final String floatPlainLeft = "bn_float_plain_left";
        public static final String floatPlainRight = "bn_float_plain_right";
        public static final String accountUser = "bn_account_user";
        public static final String accountPhone = "bn_account_phone";
        public static final String serviceQq = "bn_service_qq";
        public static final String servicePhone = "bn_service_phone";
        public static final String serviceWechat = "bn_service_wechat";
        public static final String serviceOther = "bn_service_other";
    }

    /** 控件id */
    public static final class id {
        public static final String logo = "bn_logo";
        public static final String serviceTitle = "bn_service_title";
        public static final String serviceDesc = "bn_service_desc";
        public static final String serviceValue = "bn_service_value";
        public static final String serviceAction = "bn_service_action";
        public static final String zoneUsername = "bn_zone_username";
        public static final String zonePhone = "bn_zone_phone";
        public static final String zoneIdCard = "bn_zone_idcard";
        public static final String zoneService = "bn_zone_service";
        public static final String zoneExtra = "bn_zone_extra";
        public static final String zonePhoneStatus = "bn_zone_phone_status";
        public static final String zoneRealNameStatus = "bn_zone_realname_status";
        public static final String zoneVersion = "bn_zone_version";
        public static final String zoneLogout = "bn_zone_logout";
        public static final String accountClose = "bn_account_close";
        public static final String accountRole = "bn_account_role";
        public static final String accountGame = "bn_account_game";
        public static final String accountTitle = "bn_account_title";
        public static final String accountIcon = "bn_account_icon";
        public static final String floatDetailsContainer = "bn_float_details_container";
    }

    /** 布局 */
    public static final class layout {
        public static final String floatMyzone = "bn_float_myzone";
        public static final String floatDetails = "bn_float_details";
    }

    /** 窗口动画 */
    public static final class style {
        /**
         * Unlike the other constants these are CamelCase style names without the bn_ prefix, and
         * they must match the style entries exactly as written.
         */
        public static final String floatDetailsLandscapeAnim = "BnFloatDetailsLandscapeAnim";
        public static final String floatDetailsPortraitAnim = "BnFloatDetailsPortraitAnim";
    }
}
