/*
 * Holds one campaign as eight plain strings, from campID and title to winerStatus, each null until
 * its setter runs and returned exactly as stored; nothing is parsed or checked.
 */
package com.galmedex.varzeshavval.model;

public class Campaign {

    private String campID;
    private String title;
    private String descriptions;
    private String status;
    /**
     * Dates stay text, so nothing here checks that startDate comes before endDate, and comparing
     * them by string order is only right if every value uses one fixed, zero-padded format.
     */
    private String startDate;
    private String endDate;
    private String img;
    private String winerStatus;

    public String getCampID() {
        return campID;
    }

    public void setCampID(String campID) {
        this.campID = campID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getWinerStatus() {
        return winerStatus;
    }

    public void setWinerStatus(String winerStatus) {
        this.winerStatus = winerStatus;
    }
}
