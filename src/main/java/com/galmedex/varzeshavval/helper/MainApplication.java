package com.galmedex.varzeshavval.helper;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * The application object. It holds the signed-in user's session for every screen, which reach it
 * by casting getApplicationContext(). Nothing here is saved: the session is set again by
 * MainPageActivityLoader each time the app starts. A null user id means there is no session, and
 * the user id "2" is a guest.
 */
@ReportsCrashes()
public class MainApplication extends Application {

    // Push is not rebuilt, so this stays as set here.
    public static String OneSignalPlayerId = "";

    private String userId;
    private String roleId;
    private String imei;
    private String mobnum;
    private String pass;
    private String userImage;
    private String fullName;
    private String usrRate;
    private String usrCredit;
    private String setareshow;
    private String taglist;

    @Override
    public void onCreate() {
        super.onCreate();
        // The profile screens report failed uploads through ACRA's error reporter.
        ACRA.init(this);
    }

    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMobnum() {
        return mobnum;
    }

    public void setMobnum(String mobnum) {
        this.mobnum = mobnum;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setUsrRate(String usrRate) {
        this.usrRate = usrRate;
    }

    public String getUsrCredit() {
        return usrCredit;
    }

    public void setUsrCredit(String usrCredit) {
        this.usrCredit = usrCredit;
    }

    public void setSetareshow(String setareshow) {
        this.setareshow = setareshow;
    }

    /**
     * The people tagged in the post being written, as the JSON array text TagPeopleActivity makes.
     */
    public String getTaglist() {
        return taglist;
    }

    public void setTaglist(String taglist) {
        this.taglist = taglist;
    }
}
