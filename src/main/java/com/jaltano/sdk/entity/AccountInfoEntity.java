/*
 * Holds the account's bound phone number, real-name details and a list of customer-service
 * entries, each with a type, name, description, value and link.
 */
package com.jaltano.sdk.entity;

import java.util.List;

/**
 * 账号信息：绑定手机、实名信息、客服列表
 */
public class AccountInfoEntity {
    public String tel_num;
    public String real_id;
    public String real_name;
    public List<ServiceInfo> service_info;

    public static class ServiceInfo {
        public String type;
        public String name;
        public String desc;
        public String value;
        public String link;
    }
}
