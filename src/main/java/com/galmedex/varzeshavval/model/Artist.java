/*
 * Holds an artist's user id, profile image and mobile number as plain strings, null until their
 * setters run, and returns exactly what was stored with no checks.
 */
package com.galmedex.varzeshavval.model;

public class Artist {

    private String userId;
    private String profileImage;
    private String mobileNumber;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}
