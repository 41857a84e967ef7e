/*
 * Holds one product entry as five Strings (product id, rate, name, credit and picture), each set
 * through its own setter.
 */
package com.galmedex.varzeshavval.model;

public class LotteryProducts {

    private String productID;
    private String rate;
    private String name;
    /**
     * Text, not a number; any comparison with a balance has to parse it first.
     */
    private String credit;
    private String pic;

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
