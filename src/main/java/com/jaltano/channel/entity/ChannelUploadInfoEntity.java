package com.jaltano.channel.entity;

/**
 * 上传设备信息接口的返回值（服务器不返回内容）
 */
public class ChannelUploadInfoEntity {
}
