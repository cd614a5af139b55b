/*
 * Server configuration from the init request, filled by Gson from the response data, so field
 * names must match the JSON keys; switches, statuses and types all arrive as strings.
 */
package com.jaltano.sdk.entity;

import java.util.List;

/**
 * 初始化接口返回的配置
 */
public class InitEntity {
    public String sw_bn;
    public String orientation;
    public Update update;
    public Board board;
    public List<FloatSetting> float_setting;

    public static class Update {
        public String status;
        public String link;
        public String update_type;
        public String msg;
    }

    public static class Board {
        public String status;
        public String msg;
        public String board_type;
    }

    public static class FloatSetting {
        public String id;
        public String url;
        public String name;
    }
}
