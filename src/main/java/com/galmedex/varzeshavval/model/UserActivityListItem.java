/*
 * Holds one activity entry as nine Strings: a type, the source user's name, image, user id and
 * role id, a post id and image, an elapsed-time text and a date. Each field has a setter, and all
 * but date have getters.
 */
package com.galmedex.varzeshavval.model;

public class UserActivityListItem {

    /**
     * The type stays as text, so any branch on it has to compare strings.
     */
    private String type;
    private String sourceUserName;
    private String sourceUserImg;
    private String sourceUserID;
    private String sourceRoleID;
    private String postID;
    private String postImg;
    /**
     * Kept as its own text beside date; nothing here computes one from the other.
     */
    private String timeElapsed;
    private String date;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSourceUserName() {
        return sourceUserName;
    }

    public void setSourceUserName(String sourceUserName) {
        this.sourceUserName = sourceUserName;
    }

    public String getSourceUserImg() {
        return sourceUserImg;
    }

    public void setSourceUserImg(String sourceUserImg) {
        this.sourceUserImg = sourceUserImg;
    }

    public String getSourceUserID() {
        return sourceUserID;
    }

    public void setSourceUserID(String sourceUserID) {
        this.sourceUserID = sourceUserID;
    }

    public String getSourceRoleID() {
        return sourceRoleID;
    }

    public void setSourceRoleID(String sourceRoleID) {
        this.sourceRoleID = sourceRoleID;
    }

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }

    public String getPostImg() {
        return postImg;
    }

    public void setPostImg(String postImg) {
        this.postImg = postImg;
    }

    public String getTimeElapsed() {
        return timeElapsed;
    }

    public void setTimeElapsed(String timeElapsed) {
        this.timeElapsed = timeElapsed;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
