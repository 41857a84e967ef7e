/*
 * Holds one lottery film entry as eight String fields, each filled through its own setter with no
 * checks or conversion.
 */
package com.galmedex.varzeshavval.model;

public class LotteryFilms {

    private String filmID;
    private String filmName;
    private String description;
    private String pic;
    /**
     * The date stays as supplied text; nothing here parses it.
     */
    private String lottoryDate;
    private String usersRate;
    /**
     * isChoice and status are strings, so they hold whatever text the source supplied rather than
     * true or false.
     */
    private String isChoice;
    private String status;

    public void setFilmID(String filmID) {
        this.filmID = filmID;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setLottoryDate(String lottoryDate) {
        this.lottoryDate = lottoryDate;
    }

    public void setUsersRate(String usersRate) {
        this.usersRate = usersRate;
    }

    public void setIsChoice(String isChoice) {
        this.isChoice = isChoice;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
