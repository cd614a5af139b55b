/*
 * Username and password of a generated fast account.
 */
package com.jaltano.bn.login.entity;

/**
 * 服务器生成的快速登录账号密码
 */
public class UsernameEntity {
    public String username;
    public String password;
}
