/*
 * Plain holder of one channel login: sid, token and username are public fields, while the three
 * ids go through accessors.
 */
package com.jaltano.sdk.entity;

/**
 * 渠道登录信息：渠道的sid、token，渠道uid（cUid）、验证后的userId（uid）与兵鸟账号（bnUid、username）
 */
public class ChannelLoginEntity {
    public String sid;
    public String token;
    public String username;
    private String cUid;
    private String uid;
    private String bnUid;

    public String getCUid() {
        return cUid;
    }

    public void setcUid(String cUid) {
        this.cUid = cUid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBnUid() {
        return bnUid;
    }

    /**
     * bnUid is the uid that BaseModel.post adds to every request that does not already carry one.
     */
    public void setBnUid(String bnUid) {
        this.bnUid = bnUid;
    }
}
