/*
 * Holds one credit offer: five String fields set through setters, of which only name and price can
 * be read back here.
 */
package com.galmedex.varzeshavval.model;

public class LotteryCredits {

    private String chargeID;
    private String name;
    /**
     * The price is text, so it can be shown as is, but any sum over offers must parse it first.
     */
    private String price;
    private String creditevirtual;
    private String pic;

    public void setChargeID(String chargeID) {
        this.chargeID = chargeID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCreditevirtual(String creditevirtual) {
        this.creditevirtual = creditevirtual;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
