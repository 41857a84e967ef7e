/*
 * Holds a banner's three image strings, img960, img640 and img480, and its link, each null until
 * set; nothing here picks among the three or checks them, so the caller chooses which to show.
 */
package com.galmedex.varzeshavval.model;

public class Banner {

    private String img960;
    private String img640;
    private String img480;
    private String link;

    public String getImg960() {
        return img960;
    }

    public void setImg960(String img960) {
        this.img960 = img960;
    }

    public String getImg640() {
        return img640;
    }

    public void setImg640(String img640) {
        this.img640 = img640;
    }

    public String getImg480() {
        return img480;
    }

    public void setImg480(String img480) {
        this.img480 = img480;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
