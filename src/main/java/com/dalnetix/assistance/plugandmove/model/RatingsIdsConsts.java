package com.dalnetix.assistance.plugandmove.model;

/**
 * Criteria ids differ by language. Each French id is the English one plus 5, e.g. comfort is 10 in
 * English and 15 in French.
 */
public class RatingsIdsConsts {

    public static final int COMFORT_CRITERIAID_ID_EN = 10;

    public static final int COMFORT_CRITERIAID_ID_FR = 15;

    public static final int ENVIRONMENT_CRITERIAID_ID_EN = 11;

    public static final int ENVIRONMENT_CRITERIAID_ID_FR = 16;

    public static final int CLEANLINESS_CRITERIAID_ID_EN = 12;

    public static final int CLEANLINESS_CRITERIAID_ID_FR = 17;

    /**
     * @brief Returns the comfort criteria id for English or French.
     * @param _isFromEn
     * @return int
     */
    public static int getComforID(boolean _isFromEn) {
        // Passing false selects the French ids; there is no third language.
        return _isFromEn ? COMFORT_CRITERIAID_ID_EN : COMFORT_CRITERIAID_ID_FR;
    }

    /**
     * @brief Returns the environment criteria id for English or French.
     * @param _isFromEn
     * @return int
     */
    public static int geEnviromentID(boolean _isFromEn) {
        return _isFromEn ? ENVIRONMENT_CRITERIAID_ID_EN
                : ENVIRONMENT_CRITERIAID_ID_FR;
    }

    /**
     * @brief Returns the cleanliness criteria id for English or French.
     * @param _isFromEn
     * @return int
     */
    public static int getCleanID(boolean _isFromEn) {
        return _isFromEn ? CLEANLINESS_CRITERIAID_ID_EN
                : CLEANLINESS_CRITERIAID_ID_FR;
    }

}
