/*
 * Holds a notification body and its date as Strings, exposed through getters only.
 */
package com.galmedex.varzeshavval.model;

public class Notify {

    private String body;
    private String date;

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }
}
