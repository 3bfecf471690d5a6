/*
 * Fixed texts that dialogs and messages fill into string-resource placeholders.
 */
package net.syravan.android.tools;

/**
 * Texts the dialogs and messages put into their string resources' placeholders.
 */
public class AppConstants {

    public static final String APP_NAME = "Funny Calls";
    /**
     * The same string as APP_NAME under a second name.
     */
    public static final String appName = APP_NAME;
    public static final String WELCOME_TITLE_PREFIX = "Welcome to";
    public static final String WELCOME_ACTION = "Dial a number and call with your new voice!";
    public static final String COUNTRY_ERROR_TITLE = "(country)";
    public static final String UPS_TITLE = "!";
    public static final String ERROR_LABEL = "(error)";
    public static final String TIME_UPDATED_LABEL = "!";
    public static final String ERROR_MESSAGE_ARG = "!";
    public static final String VIDEO_FOLDER_NAME = "Soundbox";
    public static final String CALL_ERROR_DETAIL = "(SIP)";
    public static final String TITLE_SYMBOL = "☹";
}
