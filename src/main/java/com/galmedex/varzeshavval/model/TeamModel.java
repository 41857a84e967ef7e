/*
 * Holds one team choice: an id, an avatar and a name as Strings, plus a checked flag that the
 * setter can toggle.
 */
package com.galmedex.varzeshavval.model;

public class TeamModel {

    private String id;
    private String avatar;
    private String name;
    /**
     * A primitive boolean, so a new team starts unchecked.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
