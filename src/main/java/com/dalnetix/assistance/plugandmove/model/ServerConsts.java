/*
 * Holds the key names used to read and write fields in server requests and responses, so every
 * caller spells each key the same way. The values must match the server's keys exactly, because
 * JSON key lookup is case-sensitive and a misspelled key just reads as missing. Each constant is a
 * plain string key: PASSWORD here is the field name "password", not a credential value.
 */
package com.dalnetix.assistance.plugandmove.model;

/**
 * @class ServerConsts
 * @brief This class contains all server keys, which is used in whole
 *        application.
 * 
 */
public class ServerConsts {

    public static final String UID = "uid";

    public static final String LOGIN = "login";

    public static final String PASSWORD = "password";

    public static final String SPLASHSCREEN = "splashscreen";

    /**
     * A second splash key, separate from "splashscreen", so both entries can be read from the same
     * response.
     */
    public static final String SPLASHSCREEN2 = "splashscreen2";

    public static final String TITLE1 = "title1";

    public static final String TITLE2 = "title2";

    public static final String DATE = "date";

    public static final String TIPS = "tips";

    public static final String LINKLABEL = "linkLabel";

    public static final String LINKURL = "linkUrl";

    public static final String STATIONS = "stations";

    public static final String DETAILS = "details";

    public static final String FLUIDPERCENT = "fluidPercent";

    public static final String IDEALPERCENT = "idealPercent";

    public static final String RISKYPERCENT = "riskyPercent";

    public static final String ROUGHPERCENT = "roughPercent";

    public static final String NAMES = "names";

    public static final String ACCOUNT = "account";

    public static final String NAME = "name";

    public static final String FIRSTNAME = "firstname";

    public static final String LASTNAME = "lastname";

    public static final String NICKNAME = "nickname";

    public static final String ADDRESS = "address";

    public static final String ADDRESSSTREET = "addressStreet";

    public static final String ADDRESSSTREETNR = "addressStreetnr";

    public static final String ADDRESSCITY = "addressCity";

    public static final String ADDRESSCOUNTRY = "addressCountry";

    public static final String ADDRESSZIPCODE = "addressZipcode";

    public static final String NEWSLETTER = "newsletter";

    public static final String VOTES = "votes";

    public static final String CRITERIAID = "criteriaId";

    public static final String CRITERIAS = "criterias";

    /**
     * StatusCode and StatusMessage begin with a capital letter, unlike the camelCase keys around
     * them; lower-casing them would stop them matching.
     */
    public static final String STATUSCODE = "StatusCode";

    public static final String STATUSMESSAGE = "StatusMessage";

    public static final String CHARGINGSTATIONS = "chargingStations";

    public static final String TRIPS = "trips";

    public static final String FROM = "from";

    public static final String TO = "to";

    public static final String VOTE = "vote";

    /**
     * EMAIL and E_MAIL are two different keys, "email" and "e-mail"; each call site must use the
     * spelling its request or response uses.
     */
    public static final String EMAIL = "email";

    public static final String E_MAIL = "e-mail";

    public static final String TRIPID = "tripId";

    public static final String STATIONID = "stationId";

    public static final String TEXT = "text";

    public static final String IMAGE = "image";

    public static final String TOTAL = "total";

    /**
     * This key uses underscores rather than camelCase, so it cannot be derived from the other
     * names by rule and must be kept as written.
     */
    public static final String POINTS_LAST_TRIP = "points_last_trip";

    public static final String LATITUDE = "latitude";

    public static final String LONGITUDE = "longitude";

    /**
     * "idTag" keeps a capital T in the middle; keys here are not normalized, so case must be
     * copied exactly.
     */
    public static final String IDTAG = "idTag";

    public static final String CONNECTORSCOUNT = "connectorsCount";

    public static final String FAVORITETRIPID = "favoriteTripId";

    public static final String ACCOUNTID = "accountId";

    public static final String LANGUAGE = "language";

    public static final String SCORE = "score";

    public static final String BBOX = "bbox";

    public static final String AROUND = "around";

    public static final String RATING = "rating";
}
