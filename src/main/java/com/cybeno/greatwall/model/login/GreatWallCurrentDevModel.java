/*
 * Holds the user record returned by the login endpoints. GreatWallSpeedBizService reads it from a
 * parsed login reply and, when its uid is nonzero, copies each of its nine fields onto the stored
 * logged-in user. It has no logic of its own. When Gson fills it by reflection, each private field
 * is matched to the JSON key of the same name, so renaming a field changes which key it reads.
 */
package com.cybeno.greatwall.model.login;

public class GreatWallCurrentDevModel {

    private int vipType ;
    private long vipExpire ;
    /**
     * The service treats a uid of 0 as a failed login. That is also the value left here when the
     * reply has no uid key.
     */
    private long uid ;
    private String token;
    private String devKey;
    private long mobile;
    private String wxopenid;
    private String nickname;
    private String headimgurl;

    public String getDevKey() {
        return devKey;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public long getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }

    public long getUid() {
        return uid;
    }

    public long getVipExpire() {
        return vipExpire;
    }

    public int getVipType() {
        return vipType;
    }

    public String getWxopenid() {
        return wxopenid;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setVipExpire(long vipExpire) {
        this.vipExpire = vipExpire;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setWxopenid(String wxopenid) {
        this.wxopenid = wxopenid;
    }
}
