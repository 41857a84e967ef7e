/*
 * Holds one search result: an image URL, a name, a user id, a role id and a parent league, all
 * five Strings with a getter and a setter each and no logic.
 */
package com.galmedex.varzeshavval.model;

public class SearchItem {

    private String imageUrl;
    private String name;
    private String userId;
    private String roleId;
    /**
     * Starts null, so getParentLeague returns null for any result where it was never set.
     */
    private String parentLeague;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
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

    public String getParentLeague() {
        return parentLeague;
    }

    public void setParentLeague(String parentLeague) {
        this.parentLeague = parentLeague;
    }
}
