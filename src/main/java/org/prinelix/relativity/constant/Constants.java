/*
 * String literals shared across the app: empty, dash, slash, tilde, space, padded-dash and pipe
 * separators, plus Chinese labels for today, yesterday, the day before yesterday and three days
 * ago.
 */
package org.prinelix.relativity.constant;

public class Constants {

    public static final String EMPTY_STRING = "";
    public static final String MINUS_STRING = "-";
    public static final String SLASH_STRING = "/";
    public static final String WAVE_STRING = "~";
    public static final String SPACE_STRING = " ";
    public static final String MINUS_PADDING_STRING = " - ";
    public static final String TODAY_STRING = "今天";
    public static final String YESTERDAY_STRING = "昨天";
    public static final String DAY_BEFORE_YESTERDAY_STRING = "前天";
    public static final String EVE_STRING = "三天前";
    public static final String SPLIT_STRING = "|";

}
