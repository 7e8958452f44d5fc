package com.dalnetix.assistance.plugandmove.model;

/**
 * @class Consts
 * @brief This class contains all basic constants, which is used in whole
 *        application.
 * 
 */
public class Consts {
    /** holds the username for basic http authentication */
    public static final String USERNAME = "test";

    /** holds the password for basic http authentication */
    public static final String PASSWORD = "YOUR_BASIC_AUTH_PASSWORD";

    /** holds the Version number of the application */
    public static final String VERSION_NUMBER = "4.1";

    public static final boolean IS_ENABLE_VERSION_1 = false;

    /** holds the configuration that voting by stars */
    public static final int VOTE_STAR_NUMBERS = 5;

    /** holds the path to the server service */
    public static final String SERVER_PATH = "https://www.chargeroute.example/ws/2.0";

    /**
     * holds the reference to basic url to site for web contents like
     * rankings,account,mention legales etc in the page
     */
    public static final String SITE_URL = "http://www.chargeroute.example/";

    /**
     * Same URL as the picture hard-coded in FaceBookSharing. Changing one does not change the
     * other.
     */
    public static final String SHARE_ICON_URL =
            "http://www.chargeroute.example/sites/default/files/mobile-icon.png";

	/**
	 * The French and English pages differ in scheme and path: http without a prefix here, https
	 * with "/en" below.
	 */
	public static final String MY_SPACE_INFO_URL_FR = "http://www.chargeroute.example/user";

	public static final String MY_SPACE_INFO_URL_EN = "https://www.chargeroute.example/en/user";
	
    /** holds the reference to basic site url for rankings page in the page */
    public static final String CLASSEMENTS_URL = "http://www.chargeroute.example/";

    /** holds the reference to the server path for geo points */
    public static final String GEO_POINT_PATH =
            "https://www.chargeroute.example/ws/2.0/geo-points";

    /** holds the reference to basic site url for nokia maps */
    public static final String NOKIA_MAPS_URL =
            "https://www.chargeroute.example/nokia/";

    /**
     * holds the reference to basic path to google map api for routes direction
     */
    public static final String ROUTE_PATH =
            "http://maps.googleapis.com/maps/api/directions/json";

    /** holds the reference flag for enabling the new equations */
    public static boolean IS_ENABLE_NEW_EQUATIONS = false;

    /** holds the reference service name for login request */
    public static final String ACCOUNTS_SERVICE = "/accounts";

    /** holds the reference service name for splash request */
    public static final String SPLASH_SERVICE = "/content/splashscreen";

    /** holds the reference service name for Ads request */
    public static final String ADS_SERVICE = "/content/ad";

    /** holds the reference service name for mentions legales request */
    public static final String MENTIONS_LEGALES_SERVICE = "/content/legal";

    /**
     * holds the reference service name for charging stations requests like
     * [filter,search and radius]
     */
    public static final String STATIONS_SERVICE = "/chargingStations";

    /**
     * Singular path for one station, while STATIONS_SERVICE is the plural list path. Service paths
     * start with "/" and SERVER_PATH has no trailing slash, so joining them gives
     * ".../ws/2.0/chargingStation".
     */
    public static final String STATION_DETAILS_SERVICE = "/chargingStation";

    public static final String ALL_RANKINGS_SERVICE = "/all-rankings";

    /**
     * Same path as UPDATE_ACCOUNT_SERVICE. Reading and updating the account differ only by the
     * HTTP method sent.
     */
    public static final String GET_ACCOUNT_SERVICE = "/user/account";

    public static final String UPDATE_ACCOUNT_SERVICE = "/user/account";

    public static final String UPDATE_ACCOUNT_IMAGE_SERVICE =
            "/user/account/image";

    /**
     * Same path as SUBMIT_SCORE_SERVICE. Listing trips and submitting a score differ only by HTTP
     * method.
     */
    public static final String TRIPS_SERVICE = "/user/trips";

    public static final String SUBMIT_SCORE_SERVICE = "/user/trips";

    /**
     * Same path as ADD_FAVORITES_TRIP_SERVICE. The list and add requests differ only by HTTP
     * method.
     */
    public static final String FAVORITES_TRIP_LIST_SERVICE =
            "/user/favoriteTrips";

    /**
     * Same path as ADD_FAVORITES_STATIONS_SERVICE. The list and add requests differ only by HTTP
     * method.
     */
    public static final String FAVORITES_STATIONS_LIST_SERVICE =
            "/user/chargingStations";

    public static final String ADD_FAVORITES_TRIP_SERVICE =
            "/user/favoriteTrips";

    public static final String ADD_FAVORITES_STATIONS_SERVICE =
            "/user/chargingStations";

    /**
     * Delete paths use the singular form ("chargingStation", "favoriteTrip", "trip"), while the
     * list and add paths use the plural. Keep each one exact.
     */
    public static final String DELETE_FAVORITES_STATIONS_SERVICE =
            "/user/chargingStation";

    public static final String DELETE_FAVORITES_TRIP_SERVICE =
            "/user/favoriteTrip";

    public static final String DELETE_TRIP_SERVICE = "/user/trip";

    public static final String RATING_STATION_SERVICE =
            "/user/chargingStations/ratings";

    public static final String FORGET_PASSWORD_SERVICE = "/forgottenPassword";

    public static final String VOTING_CRITERIAS_SERVICE =
            "/chargingStations/votingCriterias";

    /**
     * These strings are sent as HTTP method tokens, so they must stay upper-case exactly as
     * written.
     */
    public static final String GET_METHOD_TYPE = "GET";

    public static final String POST_METHOD_TYPE = "POST";

    public static final String DELETE_METHOD_TYPE = "DELETE";

    public static final String PUT_METHOD_TYPE = "PUT";

    /** Pref House Keeping */
    public static final String PREF_FileNAME = "PlugAndMoveFileName";

    /**
     * Preference key names. Renaming one means values already saved under the old name are no
     * longer found.
     */
    public static final String USER_ACCOUNT_PREF = "userAccountPref";

    public static final String USER_REMEMEBER_PREF = "userRememberPref";

    public static final String TAGS_LIST_PREF = "tagsListInPref";

    public static final String SPLASH_JSON_PREF = "splashJsonInPref";

    public static final String MENTION_LEGALES_PREF = "mentionLegalesKeyPref";

    /**
     * Each *_FileNAME is paired with the *_PREF key above it. Both must stay the same for stored
     * data to be read back.
     */
    public static final String MENTION_LEGALES_FileNAME =
            "mentionLegalesFileName";

    public static final String SETTINGS_PREF = "settingsPref";

    public static final String SETTINGS_FileNAME = "settingsFileName";

    public static final String SCORES_LIST_PREF = "scoresListInPref";

    public static final String SCORE_LIST_PREF_FileNAME =
            "scoresListPrefFileName";

    /**
     * holds the constant value for read or edite of favorite destination from
     * profile page
     */
    public static final String IS_MODIFY_TAGS_BUNDLE = "isModifyTagsBundle";

    /**
     * holds the constant value for read latitude and longitude tag Id to be
     * tracked
     */
    public static final String TAG_ID_BUNDLE = "tagIDInBundle";

    /** holds the constant flag value to check if from presentation request */
    public static final String IS_PRESENTATION_BUNDLE = "isPresentationBundle";

    /** holds the constant flag value to check if from splash request */
    public static final String IS_SPLASH_REDIRECT_COACH_BUNDLE =
            "isRedirectToCoachBundle";

    /**
     * holds the constant flag value to check if from splash request and the
     * coach is first time
     */
    public static final String IS_COACH_FIRST_TIME_BUNDLE =
            "isCoachFirstTimeBundle";

    /** holds the constant flag value to check if from the mention page */
    public static final String IS_MENTION_PAGE_BUNDLE = "isMentionPageBundle";

    /** holds the constant flag value to check if from favorite stations */
    public static final String IS_FAV_STATIONS_BUNDLE = "isMyFavStationsBundle";

    /** holds the constant flag value to check if from navigation back button */
    public static final String NAVIGATION_BACK_BUNDLE = "navigationBackBundle";

    /**
     * holds the constant flag value to check if coach advertise is clicked and
     * it's first time
     */
    public static final String IS_COACH_AVERTISE_BUNDLE =
            "isCoachAvertiseBundle";

    /**
     * holds the constant flag value to check if disable on attach compound view
     * anim and its bundle key
     */
    public static final String IS_ON_ATTACH_ANIM_DISABLED_BUNDLE =
            "isDisbaledOnAttachAnimBundle";

    /**
     * holds the constant flag value to check if disable splash request and its
     * bundle key
     */
    public static final String IS_DISABLE_SPLASH_REQUEST_BUNDLE =
            "isDisableSplashRequestInBundle";

    /** holds the constant value for coach first time and its pref key */
    public static final String COACH_FIRST_TIME_CONFIRMED_PREF =
            "isFirstTimeCoachConfirmedPref";

    /** holds the bundle key of the duplicate email flag */
    public static final String IS_DUPLICATE_EMAIL_BUNDLE =
            "isDuplicateEmailBundle";

    /** holds the bundle key of the duplicate email */
    public static final String DUPLICATE_EMAIL_BUNDLE = "duplicateEmailBundle";

    /**
     * holds the constant value for is location dialog viewed before pref key
     */
    public static final String IS_LOCATION_DIALOG_VIEWED_BEFORE_PREF =
            "isLocationDialogVewedPref";
    /**
     * holds the constant value for maximum wait time for location changes
     * request
     */
    public static int MAX_WAIT_FOR_LOCATION_TIME = 15;

    /** holds the bundle key for navigation back from results */
    public static final String FROM_RESULTS_BUNDLE = "fromResultsBundle";

    /**
     * holds the constant value that compound view is not redirected to page
     * after splash is finished
     */
    public static final String IS_NOT_REDIRECT_AFTER_SPLASH_FINISHED_BUNDLE = "isNotRedirectAfterSplashFinishedInBundle";
}
