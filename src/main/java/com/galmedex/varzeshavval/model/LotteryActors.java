/*
 * Holds a name, a picture and a star id as Strings, each set through its own setter.
 */
package com.galmedex.varzeshavval.model;

public class LotteryActors {

    private String name;
    private String pic;
    private String starID;

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setStarID(String starID) {
        this.starID = starID;
    }
}
