package com.galmedex.varzeshavval.view;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Turns the #hashtags (and, in mode 1, the @tags) of a text into coloured clickable spans. The
 * TextView showing the result needs LinkMovementMethod for the taps to arrive.
 */
public class TagSelectingTextview {

    /**
     * @param text     the text to scan
     * @param tagClick gets the tapped tag, sign included
     * @param mode     1 makes both #hashtags and @tags clickable; any other value only #hashtags
     * @param color    the tags' colour, as "#RRGGBB"
     */
    public CharSequence addClickablePart(String text, final TagClick tagClick, int mode, String color) {
        if (text == null) {
            text = "";
        }
        SpannableString spannable = new SpannableString(text);
        final int tagColor = Color.parseColor(color);

        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            boolean sign = c == '#' || (mode == 1 && c == '@');
            // A tag starts at the text's start or after a character that cannot be part of a word.
            if (sign && (i == 0 || !isTagChar(text.charAt(i - 1)))) {
                int end = i + 1;
                while (end < text.length() && isTagChar(text.charAt(end))) {
                    end++;
                }
                if (end > i + 1) {
                    final String tag = text.substring(i, end);
                    spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            tagClick.clickedTag(tag);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(tagColor);
                            ds.setUnderlineText(false);
                        }
                    }, i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i = end;
            } else {
                i++;
            }
        }
        return spannable;
    }

    // Letters and digits of any script, '_' and the Persian zero-width non-joiner.
    private boolean isTagChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '\u200C';
    }
}
