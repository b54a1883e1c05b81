package com.nortafen.m2mbase.util;

import java.util.regex.Pattern;

public class StringUtil {
    
    private static final Pattern copyrightPattern = Pattern.compile(
            "(\\(c\\))|(&copy;)", Pattern.CASE_INSENSITIVE);
    private static final Pattern registeredPattern = Pattern.compile(
            "(\\(r\\))|(&reg;)", Pattern.CASE_INSENSITIVE);
    private static final Pattern trademarkPattern = Pattern.compile(
            "(\\(tm\\))|(&tm;)", Pattern.CASE_INSENSITIVE);
    /**
     * The doubled escapes make this match literal backslash text such as the two characters \ and
     * n, not actual line breaks.
     */
    private static final Pattern newlinePattern = Pattern.compile(
            "(\\\\r\\\\n)|\\\\r|\\\\n");

    public static String quote(String value) {
        StringBuilder result = new StringBuilder();

        appendQuoted(value, result);

        return result.toString();
    }

    /**
     * Example: abc becomes "abc" while null becomes the bare word null, so the two stay distinct;
     * quotes inside value are not escaped.
     */
    public static void appendQuoted(String value, StringBuilder result) {
        if (value == null) {
            result.append("null");
        } else {
            result.append('"').append(value).append('"');
        }
    }
    
}
