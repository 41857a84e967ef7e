/*
 * Holds one team as an id, a name and a sport, all Strings that start null and change only through
 * their setters.
 */
package com.galmedex.varzeshavval.model;

public class Teams {

    private String id;
    private String name;
    private String sport;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSport() {
        return sport;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }
}
