package com.galmedex.varzeshavval.helper;

public class FormatHelper {

    /**
     * The text with each Latin digit 0-9 written as the Persian digit (۰-۹); everything else is
     * kept.
     */
    public static String toPersianNumber(String text) {
        if (text == null)
            return null;
        StringBuilder persian = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9')
                persian.append((char) ('\u06F0' + (c - '0')));
            else
                persian.append(c);
        }
        return persian.toString();
    }
}
