/*
 * Holds one followable entry: five String fields plus a boolean status, each with a getter and a
 * setter. The setters store values as given, with no checks.
 */
package com.galmedex.varzeshavval.model;

public class FollowItem {

    private String image;
    private String name;
    private String userId;
    private String roleId;
    private String parentLeague;
    /**
     * A primitive boolean, so a new item starts with status false rather than null; the other five
     * fields start null.
     */
    private boolean status;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
