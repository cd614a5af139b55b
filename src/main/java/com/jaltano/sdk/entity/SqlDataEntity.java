/*
 * getJson turns the fields into JSON with a new Gson each time; under Gson's default settings,
 * fields that are null are left out.
 */
package com.jaltano.sdk.entity;

import com.google.gson.Gson;

/**
 * 本地账号库中的一条账号，也是登录接口返回的账号
 */
public class SqlDataEntity {
    public String username;
    public String phone;
    public String password;
    public String type;
    public String token;
    public String time;
    public String md5password;
    public String authorize_code;

    public String getJson() {
        return new Gson().toJson(this);
    }
}
