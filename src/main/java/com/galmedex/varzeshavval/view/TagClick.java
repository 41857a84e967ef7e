package com.galmedex.varzeshavval.view;

/**
 * Receives taps on the tags that TagSelectingTextview makes clickable.
 */
public interface TagClick {

    /**
     * @param tag the tapped tag as it appears in the text, sign included (for example "#goal").
     */
    void clickedTag(CharSequence tag);
}
