/*
 * Shared string keys, filter values, sort codes and integer codes used across the app; all are
 * compile-time constants, so Java copies their values into every class that reads them, and a
 * change takes effect only where those classes are recompiled.
 */
package com.melsavia;

public class Constants {

    /**
     * Each FILTER_* value below means something only beside its key, since values repeat across
     * filters: "1" is FILTER_DISTANCE_1, FILTER_DEAL_WITH and FILTER_OPENINGTIMES_OPEN_TOMORROW.
     */
    public static final String FILTER_DISTANCE = "radius";
    public static final String FILTER_DEAL = "deal";
    public static final String FILTER_OPENINGTIMES = "openingtimes";

    /**
     * Radius choices are kept as text, not numbers; Double.parseDouble("0.25") gives 0.25 where a
     * numeric value is needed.
     */
    public static final String FILTER_DISTANCE_025 = "0.25";
    public static final String FILTER_DISTANCE_05 = "0.5";
    public static final String FILTER_DISTANCE_1 = "1";
    public static final String FILTER_DISTANCE_2 = "2";
    public static final String FILTER_DISTANCE_5 = "5";
    public static final String FILTER_DISTANCE_10 = "10";

    /**
     * The off setting reuses the largest radius value, "20", so switching the filter off still
     * yields a radius.
     */
    public static final String FILTER_DISTANCE_OFF = "20";

    public static final String FILTER_DEAL_WITH = "1";
    public static final String FILTER_DEAL_WITHOUT = "-1";
    public static final String FILTER_DEAL_OFF = "0"; //show with and without

    /**
     * Opening-time choices run "0" to "2" with "-1" as off, whereas the deal filter uses "0" for
     * off and "-1" for without.
     */
    public static final String FILTER_OPENINGTIMES_OPEN_NOW = "0";
    public static final String FILTER_OPENINGTIMES_OPEN_TOMORROW = "1";
    public static final String FILTER_OPENINGTIMES_SPECIFIC_DATE = "2";
    public static final String FILTER_OPENINGTIMES_OFF = "-1"; //show with and without

    /**
     * Derived from FILTER_DISTANCE_OFF, so changing that constant moves the default radius too.
     */
    public final static String DEFAULTRADIUS = FILTER_DISTANCE_OFF;

    public static final String MESSAGE_TEXT = "message_text";
    public static final String OK_BUTTON_TEXT = "ok_button_text";
    public static final String SKIP_BUTTON_TEXT = "skip_button_text";

    /**
     * These fifteen int codes fill 1001 to 1015 with no gaps or repeats; a new code must fall
     * outside that range to stay distinct from them.
     */
    public static final int ABOUT_BUTTON = 1013;
    public static final int DEALS_BUTTON = 1012;
    public static final int MY118_BUTTON = 1011;
    public static final int CURRENT_LOCATION_SELECTED = 1009;
    public static final int LOCALITY_CHANGED = 1010;

    public static final int LOCATION_CHANGED = 1014;
    public static final int FILTER_CHANGED = 1015;
    public static final int REPORT_SENT = 1008;
    public static final int SKIP = 1007;
    public static final int LOCATION_SELECTED = 1006;
    public static final int CANCEL = 1005;
    public static final int OK = 1004;
    public static final int LOCATION_FOUND = 1003;
    public static final int LOGIN_SUCCEEDED = 1002;
    public static final int SIGNUP_SUCCEEDED = 1001;

    public static final String DEFAULT_COUNTRYCODE = "gb";
    public static final int DEFAULTCOUNT = 20;
    public static final int DEFAULTPAGE = 1;
    public static final int MAXTEXTLENGHT = 50;
    public static final int HITS = 0;
    public static final int TOPHITS = 1;
    /**
     * SORT_DEFAULT and SORT_BEST_MATCH share 'b', so a switch over these chars may list only one
     * of them as a case label; the others are 'r', 'a' and 'g'.
     */
    public static final char SORT_DEFAULT = 'b';
    public static final char SORT_BEST_MATCH = 'b';
    public static final char SORT_RATING = 'r';
    public static final char SORT_AZ = 'a';
    public static final char SORT_DISTANCE = 'g';
    public static final String CURRENT_LOCATION_SEARCH = "current_location_search";

    public static final String NO_LOCALITY = "no_locality";

    public static final String TITLE = "title";
    public static final String DETAILED_LISTING = "detailed_listing";
    public static final String DEALS_LISTING = "deals_listing";
    public static final String DATA = "data";
    public static final String NEARLISTING = "nearlisting";
    public static final String LISTING = "listing";
    public static final String MENU_ITEMS = "menu_items";
    public static final String TREND = "trend";
    public static final String REVIEWS = "reviews";

    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    public static final String ID = "id";

    public static final String LABEL = "label";
    public static final String NEARLABEL = "nearlabel";
    public static final String SELECTED = "selected";

    public static final String POSITION = "position";
    public static final String SELECTED_POSITION = "selected_position";

    public static final String TERM = "term";
    public static final String LOCATION = "location";

    public static final String FROM_SPLASH = "from_splash";

    public static final String LOCALITY_ID = "locality_id";
    public static final String LOCALITY_NAME = "locality_name";
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";
    public static final String COUNTRY_NAME = "country_name";
    public static final String DEAL_ID = "deal_id";
    public static final String DEAL_DESCRIPTION = "listing_description";
    public static final String LISTING_ID = "listing_id";
    public static final String LISTING_NAME = "listing_name";
    public static final String LISTING_ADDRESS = "listing_address";

    /**
     * The FR name is the UK name plus ".fr", so a startsWith check on "com.melsavia" matches both.
     */
    public static final String UK_PACKAGE_NAME = "com.melsavia";
    public static final String FR_PACKAGE_NAME = "com.melsavia.fr";

    /**
     * The DEV limit is ten times the normal one: 10000 against 1000.
     */
    public static final int CHECKIN_MAX_DISTANCE_IN_M = 1000;
    public static final int CHECKIN_MAX_DISTANCE_IN_M_DEV = 10000;

}
