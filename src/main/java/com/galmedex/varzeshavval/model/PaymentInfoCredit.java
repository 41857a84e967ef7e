/*
 * Holds one payment record: pay type, order and authority ids, amount, description, request and
 * callback dates, position, pay status and bank name, all ten kept as Strings. Each field has a
 * setter, and six of them also have getters. The pay type's setter is spelled setPaytypee, so a
 * lookup for setPaytype will not find it.
 */
package com.galmedex.varzeshavval.model;

public class PaymentInfoCredit {

    private String paytype;
    private String orderid;
    private String authorityid;
    /**
     * The amount is text, e.g. "50000"; summing payments needs parsing, and a value with
     * separators would make Long.parseLong throw.
     */
    private String amount;
    private String description;
    private String requestdate;
    private String callbackdate;
    private String position;
    /**
     * The status stays as supplied text; this class draws no success or failure from it.
     */
    private String paystatus;
    private String bankname;

    public String getPaytype() {
        return paytype;
    }

    // written as setPaytypee (JsonUtils), read as getPaytype (the adapter): one field.
    public void setPaytypee(String paytype) {
        this.paytype = paytype;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setAuthorityid(String authorityid) {
        this.authorityid = authorityid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRequestdate() {
        return requestdate;
    }

    public void setRequestdate(String requestdate) {
        this.requestdate = requestdate;
    }

    public String getCallbackdate() {
        return callbackdate;
    }

    public void setCallbackdate(String callbackdate) {
        this.callbackdate = callbackdate;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }
}
