/*
 * Holds one package offer: an id, a name, a description, a price and an image, all Strings with a
 * getter and a setter each.
 */
package com.galmedex.varzeshavval.model;

public class VasPackage {

    private String id;
    /**
     * The underscore names carry into accessors such as getPackage_name and setPackage_price,
     * which callers use as they stand.
     */
    private String package_name;
    private String package_description;
    /**
     * The price is text, so it can be shown directly but must be parsed before any sum.
     */
    private String package_price;
    private String package_img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPackage_description() {
        return package_description;
    }

    public void setPackage_description(String package_description) {
        this.package_description = package_description;
    }

    public String getPackage_price() {
        return package_price;
    }

    public void setPackage_price(String package_price) {
        this.package_price = package_price;
    }

    public String getPackage_img() {
        return package_img;
    }

    public void setPackage_img(String package_img) {
        this.package_img = package_img;
    }
}
