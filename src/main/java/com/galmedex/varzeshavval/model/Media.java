/*
 * Holds one media item: an id, a description, a caption, a URL and a screenshot, all Strings.
 * Every field has a setter, and all but description have a getter too.
 */
package com.galmedex.varzeshavval.model;

public class Media {

    private String id;
    private String description;
    private String caption;
    /**
     * Stored as given; nothing checks that it is a well-formed URL.
     */
    private String url;
    private String screenshot;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }
}
