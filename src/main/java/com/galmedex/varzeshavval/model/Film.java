/*
 * Holds one film entry as plain mutable state: fourteen private String fields, each starting null
 * and changed only through its setter, with a getter for most of them. Counts, flags and ids such
 * as likeCount, isLike and filmID are kept as text. Any arithmetic or true/false test therefore
 * has to parse them first, because the class itself checks and converts nothing.
 */
package com.galmedex.varzeshavval.model;

public class Film {

    private String filmID;
    private String rate;
    private String isRate;
    private String description;
    /**
     * A like flag kept as a String, not a boolean, so tests must compare string values; a new Film
     * holds null here, not false.
     */
    private String isLike;
    /**
     * Held as text, e.g. "12"; to add one, a caller must parse it first, and Integer.parseInt
     * throws on null or on non-numeric text.
     */
    private String likeCount;
    private String countComment;
    private String pic;
    private String insertDate;
    private String filmName;
    private String videoUrl;
    private String userFullName;
    private String userID;
    private String roleID;

    public String getFilmID() {
        return filmID;
    }

    public void setFilmID(String filmID) {
        this.filmID = filmID;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setIsRate(String isRate) {
        this.isRate = isRate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getCountComment() {
        return countComment;
    }

    public void setCountComment(String countComment) {
        this.countComment = countComment;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }
}
