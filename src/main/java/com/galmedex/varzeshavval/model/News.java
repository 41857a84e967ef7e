/*
 * Holds one news item as seven Strings: id, title, date, content, an excerpt, a featured image
 * source and a category id. Every field has a setter, and all but catid have a getter.
 */
package com.galmedex.varzeshavval.model;

public class News {

    private String id;
    private String title;
    /**
     * Plain text with no parsing, so any date ordering happens outside this class.
     */
    private String date;
    private String content;
    private String excerption;
    /**
     * The underscore in the name carries into the accessors getFeatured_image_src and
     * setFeatured_image_src, which callers must use as they stand.
     */
    private String featured_image_src;
    private String catid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExcerption() {
        return excerption;
    }

    public void setExcerption(String excerption) {
        this.excerption = excerption;
    }

    public String getFeatured_image_src() {
        return featured_image_src;
    }

    public void setFeatured_image_src(String featured_image_src) {
        this.featured_image_src = featured_image_src;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }
}
