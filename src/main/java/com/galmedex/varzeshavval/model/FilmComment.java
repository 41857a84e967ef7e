/*
 * Plain holder for one comment: five String fields set one by one, all null until set, with
 * getters for every field but commentId.
 */
package com.galmedex.varzeshavval.model;

public class FilmComment {

    private String userFullname;
    /**
     * The date stays as text and nothing here parses it, so ordering comments by date needs
     * parsing of its own.
     */
    private String commentDate;
    private String body;
    private String commentId;
    private String userId;

    public String getUserFullname() {
        return userFullname;
    }

    public void setUserFullname(String userFullname) {
        this.userFullname = userFullname;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
