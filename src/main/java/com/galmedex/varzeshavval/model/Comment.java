/*
 * Holds one item for the post, profile and comment screens in a single class: post fields (ids,
 * body, image, counts, likers), profile header fields (cover and profile image, names, follow
 * counts) and comment fields (content, date, author names). Everything is set through setters or
 * the nine-argument constructor and read back unchanged; nothing is computed. It is Serializable,
 * but its view fields are transient, so a serialized copy carries only the data and comes back
 * with those views null.
 */
package com.galmedex.varzeshavval.model;

import android.widget.ProgressBar;
import com.android.volley.toolbox.NetworkImageView;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes every non-transient field, so each one must hold a Serializable value
 * or null; a non-null likers list whose LikerItem objects are not Serializable makes writing throw
 * NotSerializableException.
 */
public class Comment implements Serializable {

    /**
     * The int and boolean fields start as 0 and false, so an unset postId or userId reads as 0 and
     * cannot be told from a real 0.
     */
    private int postId;
    private int userId;
    private int userType;
    private boolean like;
    private boolean verified;
    private String postImage;
    private String postFullName;
    private String postDate;
    private String body;
    private String postImageDetail;
    /**
     * Counts are kept as the text received, for example "12"; adding to one needs parsing, and
     * Integer.parseInt throws on null or on text that is not a number.
     */
    private String commentCount;
    private String likeCount;
    private String url;
    private String screenWidth;
    private String tagList;
    /**
     * Null until setLikers runs; getLikers hands back this same list, so a caller adding to it
     * changes this object's likers.
     */
    private ArrayList<LikerItem> likers;
    private String coverImage;
    private String profileImag;
    private String profileFullame;
    /**
     * followCount and followStatus are filled only by the nine-argument constructor, and
     * followCount is separate from followersCount and followingsCount.
     */
    private String followCount;
    private String followStatus;
    private String followersCount;
    private String followingsCount;
    private String posts;
    private String profileId;
    private String is_followed;
    private String is_team;
    private String is_player;
    private String daily_point;
    private String weekly_point;
    private String time_since;
    private String commentContent;
    private String commentDate;
    private String nicename;
    private String displayname;
    private String firstname;
    private String lastname;
    private String userNickname;
    private String avatar;
    /**
     * Transient: serialization skips these, which matters because ProgressBar and NetworkImageView
     * are not Serializable; without it, writing an object with any of them set would throw. Each
     * holds a view, and through it the screen's context, for as long as this object is kept.
     */
    private transient ProgressBar coverProgressBar;
    private transient ProgressBar profileProgressBar;
    /**
     * coverImage1 is the view that shows the cover, while coverImage is the cover's string;
     * likewise profileImage is a view and profileImag the string.
     */
    private transient NetworkImageView coverImage1;
    private transient NetworkImageView profileImage;

    /**
     * Leaves every field null, 0 or false, for filling one setter at a time.
     */
    public Comment() {
    }

    /**
     * Fills only the profile header fields; all nine are Strings, so two swapped arguments still
     * compile and land in the wrong fields.
     */
    public Comment(String coverImage, String profileImag, String profileFullame, String followCount, String followStatus, String followersCount, String followingsCount, String posts, String profileId) {
        this.coverImage = coverImage;
        this.profileImag = profileImag;
        this.profileFullame = profileFullame;
        this.followCount = followCount;
        this.followStatus = followStatus;
        this.followersCount = followersCount;
        this.followingsCount = followingsCount;
        this.posts = posts;
        this.profileId = profileId;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean getVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public String getPostFullName() {
        return postFullName;
    }

    public void setPostFullName(String postFullName) {
        this.postFullName = postFullName;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPostImageDetail() {
        return postImageDetail;
    }

    public void setPostImageDetail(String postImageDetail) {
        this.postImageDetail = postImageDetail;
    }

    // JsonUtils writes the post image under this name, CommentActivity under setPostImageDetail: one field.
    public void setPostImageDetai(String postImageDetail) {
        // Writes the same field as setPostImageDetail, so whichever of the two runs last decides
        // the value.
        this.postImageDetail = postImageDetail;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getTagList() {
        return tagList;
    }

    public void setTagList(String tagList) {
        this.tagList = tagList;
    }

    public ArrayList<LikerItem> getLikers() {
        return likers;
    }

    public void setLikers(ArrayList<LikerItem> likers) {
        this.likers = likers;
    }

    public String getCoverImage() {
        return coverImage;
    }

    // written as setCoverImag, read as getCoverImage: one field.
    public void setCoverImag(String coverImage) {
        // Also overwrites the cover value the nine-argument constructor stored.
        this.coverImage = coverImage;
    }

    public String getProfileImag() {
        return profileImag;
    }

    public void setProfileImag(String profileImag) {
        this.profileImag = profileImag;
    }

    public String getProfileFullame() {
        return profileFullame;
    }

    public void setProfileFullame(String profileFullame) {
        this.profileFullame = profileFullame;
    }

    public String getFollowStatus() {
        return followStatus;
    }

    public String getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(String followersCount) {
        this.followersCount = followersCount;
    }

    public String getFollowingsCount() {
        return followingsCount;
    }

    public void setFollowingsCount(String followingsCount) {
        this.followingsCount = followingsCount;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getIs_followed() {
        return is_followed;
    }

    public void setIs_followed(String is_followed) {
        this.is_followed = is_followed;
    }

    public void setIs_team(String is_team) {
        this.is_team = is_team;
    }

    public void setIs_player(String is_player) {
        this.is_player = is_player;
    }

    public void setDaily_point(String daily_point) {
        this.daily_point = daily_point;
    }

    public void setWeekly_point(String weekly_point) {
        this.weekly_point = weekly_point;
    }

    public void setTime_since(String time_since) {
        this.time_since = time_since;
    }

    /**
     * A comment's own text and date are held apart from the post's body and postDate, so setting
     * one pair leaves the other as it was.
     */
    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public void setNicename(String nicename) {
        this.nicename = nicename;
    }

    /**
     * displayname is separate from profileFullame and postFullName; setting one name field never
     * fills the others.
     */
    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public ProgressBar getCoverProgressBar() {
        return coverProgressBar;
    }

    public void setCoverProgressBar(ProgressBar coverProgressBar) {
        this.coverProgressBar = coverProgressBar;
    }

    public ProgressBar getProfileProgressBar() {
        return profileProgressBar;
    }

    public void setProfileProgressBar(ProgressBar profileProgressBar) {
        this.profileProgressBar = profileProgressBar;
    }

    public NetworkImageView getCoverImage1() {
        return coverImage1;
    }

    public void setCoverImage1(NetworkImageView coverImage1) {
        this.coverImage1 = coverImage1;
    }

    /**
     * Returns the NetworkImageView; the profile image string is read through getProfileImag.
     */
    public NetworkImageView getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(NetworkImageView profileImage) {
        this.profileImage = profileImage;
    }
}
