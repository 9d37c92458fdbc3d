/*
 * A Gson-serialisable user record that extends UserInfo with VIP, profile and device fields. It
 * adds a readable distance to VIP expiry, a date formatter, a login-needed check and a factory
 * from a protobuf user.
 */
package com.cybeno.greatwall.shared;

import android.text.TextUtils;

import com.shared.base.app.core.AppConfig;
import vpn.sdk.core.proto.PbUser;

import com.cybeno.greatwall.base.utils.ServerTimeManager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginedUserModel extends UserInfo{

    /**
     * Gson maps these fields by name, including the capitalised Update, so renaming one stops
     * stored users from restoring that value.
     */
    private int userStatus;
    private long vipExpire;
    private int vipType;



    private String nickname;
    private String headimgurl;
     private String devKey;
    private long created;
    private long Update;
    private String cliip;
    private String wxopenid;

    /**
     * Rounds half up to one decimal place, since 4 is BigDecimal's ROUND_HALF_UP mode; for
     * example, 2.25 becomes 2.3.
     */
    private double getSize(double f) {
        BigDecimal b = new BigDecimal(f);
        return b.setScale(1, 4).doubleValue();
    }

    public String getCliip() {
        return cliip;
    }

    public long getCreated() {
        return created;
    }

    public String getDevKey() {
        return devKey;
    }

    /**
     * vipExpire is in seconds and is compared with server milliseconds divided by 1000. The
     * absolute gap is used, so past and future read alike: 90 gives "1.5m", 7200 gives "2h", and
     * 200000 gives "2 day" by integer division.
     */
    public String getExpireStr() {
        long time = ServerTimeManager.getInstance().getServerTime() / 1000;
        long dValue = time - vipExpire;
        long offset = Math.abs(dValue);
        if (offset < 60) {
            return offset + "s";
        }
        if (offset < 3600) {
            return getSize(((float) offset * 1.0f) / 60.0f) + "m";
        }
        if (offset < 24 * 3600) {
            return (offset / 60 / 60) + "h";
        }
        return (offset / 60 / 60 / 24) + " day";
    }

    /**
     * Takes seconds, converts them to milliseconds, and formats in the default time zone; null
     * yields an empty string.
     */
    public String getExpireTime(Long time) {
        if (time != null) {
            Date date = new Date(time * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.format(date);
        }
        return "";
    }

    public String getHeadimgurl() {
        return this.headimgurl;
    }

    public String getNickname() {
        return this.nickname;
    }

    public long getUpdate() {
        return Update;
    }

    public int getUserStatus() {
        return userStatus;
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

    /**
     * A kIsLogout of 0 (the default) always requires login; otherwise a nonzero mobile or a
     * non-empty wxopenid counts as logged in.
     */
    public boolean isNeedLogin(){
        if(AppConfig.getInstance().getInt("kIsLogout", 0) == 0){
            return true;
        }
        if(getMobile() != 0){
            return false;
        }
        if(!TextUtils.isEmpty(getWxopenid())){
            return false;
        }
        return true;
    }

    public void setCliip(String cliip) {
        this.cliip = cliip;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUpdate(long Update) {
        this.Update = Update;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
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

    /**
     * Nullable protobuf fields are copied only when present, and the token only when non-empty;
     * anything skipped keeps its default of 0 or null.
     */
    public static LoginedUserModel toUserByPb(PbUser pb) {
        LoginedUserModel loginedUserModel = new LoginedUserModel();
        loginedUserModel.setUid(pb.uid);
        if(!TextUtils.isEmpty(pb.token)) {
            loginedUserModel.setToken(pb.token);
        }
        loginedUserModel.setUserStatus(pb.userStatus);
        if(pb.vipExpire != null) {
            loginedUserModel.setVipExpire(pb.vipExpire);
        }
        if(pb.vipType != null) {
            loginedUserModel.setVipType(pb.vipType);
        }
        if(pb.countryCode != null) {
            loginedUserModel.setCountrycode(pb.countryCode);
        }
        if(pb.mobile != null) {
            loginedUserModel.setMobile(pb.mobile);
        }
        return loginedUserModel;
    }
}
