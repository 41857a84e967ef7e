/*
 * Holds one credit transaction: its type, amount, remaining balance, date and description, all
 * Strings with a getter and a setter each.
 */
package com.galmedex.varzeshavval.model;

public class TransactionCredit {

    /**
     * Spelled ceredittype, and its accessors getCeredittype and setCeredittype carry the same
     * spelling.
     */
    private String ceredittype;
    private String creditamount;
    /**
     * Amount and remaining balance are separate texts; nothing here derives one from the other, so
     * the supplied remainder is kept as is.
     */
    private String creditremain;
    private String transactdate;
    private String description;

    public String getCeredittype() {
        return ceredittype;
    }

    public void setCeredittype(String ceredittype) {
        this.ceredittype = ceredittype;
    }

    public String getCreditamount() {
        return creditamount;
    }

    public void setCreditamount(String creditamount) {
        this.creditamount = creditamount;
    }

    public String getCreditremain() {
        return creditremain;
    }

    public void setCreditremain(String creditremain) {
        this.creditremain = creditremain;
    }

    public String getTransactdate() {
        return transactdate;
    }

    public void setTransactdate(String transactdate) {
        this.transactdate = transactdate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
