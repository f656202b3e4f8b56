package com.inet.fieldsettings.api;

import com.inet.annotations.InternalApi;

/**
 * Not intended for public API.
 */
@InternalApi
public class FieldConstants {

    /**
     * The property key.
     */
    public static final String PROP_KEY = "fieldsettingsKey";

    /**
     * the labels as json.
     */
    public static final String PROP_LABELS = "fieldsettingsLabel";

    /** is custom property. */
    public static final String PROP_CUSTOM = "fieldsettingsIsCustom";

    /**
     * The description as json.
     */
    public static final String PROP_DESCRIPTIONS = "description";

    /**
     * The sort prio.
     */
    public static final String PROP_SORTPRIO = "sortPrio";

    /**
     * The type.
     */
    public static final String PROP_DATA_TYPE = "type";

    /** The static select options as json. */
    public static final String PROP_SELECT_STATIC_OPTIONS = "selectstaticoptions";

    /**
     * The default value key for TEXT fields.
     */
    public static final String PROP_DEFAULT_VALUE_TEXT = "fieldsettingsDefaultValueText";

    /**
     * The default value key for MULTI_LINE_TEXT fields.
     */
    public static final String PROP_DEFAULT_VALUE_TEXT_MULTI = "fieldsettingsDefaultValueTextMulti";

    /**
     * The default value key for SELECT fields.
     */
    public static final String PROP_DEFAULT_VALUE_SELECT = "fieldsettingsDefaultValueSelect";

    /**
    * defines if the default value should be localized with key {@link #PROP_DEFAULT_VALUE_TEXT}.
    **/
    public static final String PROP_CAN_SET_TRANSLATION = "fieldsettingsCanSetTranslation";

    /**
     * defines if for this field a default value can be configured
     */
    public static final String PROP_CAN_SET_DEFAULT = "fieldsettingsCanSetDefault";

    /**
     * The default value key for NUMBER and RATING fields.
     */
    public static final String PROP_DEFAULT_VALUE_INTEGER = "fieldsettingsDefaultValueInt";

    /** The default value key for DOUBLE fields */
    public static final String PROP_DEFAULT_VALUE_DOUBLE = "fieldsettingsDefaultValueDouble";

    /** The default value key for CURRENCY fields */
    public static final String PROP_DEFAULT_VALUE_CURRENCY = "fieldsettingsDefaultValueCurrency";

    /**
     * The default value key for BOOLEAN fields.
     */
    public static final String PROP_DEFAULT_VALUE_BOOLEAN = "fieldsettingsDefaultValueBoolean";

    /**
     * The default value key for RATING fields.
     */
    public static final String PROP_DEFAULT_VALUE_RATING = "fieldsettingsDefaultValueRating";

    /**
     * The select mode for SELECT fields. See {@link #PROP_SELECT_MODE_NORMAL}, {@link #PROP_SELECT_MODE_ALLOW_OWN},
     * {@link #PROP_SELECT_MODE_ALLOW_MULTI}
     */
    public static final String PROP_SELECT_MODE = "fieldSettingsSelectMode";

    /**
     * Defines whether DATE and DATETIME fields ignore the timezone.
     */
    public static final String PROP_DATE_IGNORE_TIMEZONE = "fieldSettingsIgnoreTimezone";

    /**
     * A string pattern for generating a link for LINK fields. The pattern can contain placeholders in the format
     * {fieldName}. These placeholders are replaced with the field value of the same name. For example, if the pattern
     * contains a placeholder {clientname}, it is replaced with the value of the field with the id clientname.
     */
    public static final String PROP_LINK_PATTERN_LINK = "linkPatternLink";

    /**
     * A string pattern for generating a text for LINK fields. The pattern can contain placeholders in the format
     * {fieldName}. These placeholders are replaced with the field value of the same name. For example, if the pattern
     * contains a placeholder {clientname}, it is replaced with the value of the field with the id clientname.
     */
    public static final String PROP_LINK_PATTERN_LABEL = "linkPatternLabel";

    /** Use the select values as common select options. */
    public static final int PROP_SELECT_MODE_NORMAL = 1;

    /**
     * Use the select values as common select options, with the option to add other values.
     */
    public static final int PROP_SELECT_MODE_ALLOW_OWN = 2;

    /** Allow multiple select options. */
    public static final int PROP_SELECT_MODE_ALLOW_MULTI = 3;

}
