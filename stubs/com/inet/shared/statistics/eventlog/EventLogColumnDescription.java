/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.shared.statistics.eventlog;

import com.inet.classloader.I18nMessages;

/** A column of an event log table. */
public class EventLogColumnDescription {
    private final I18nMessages translations;
    private final String key;
    private final int type;

    public EventLogColumnDescription( I18nMessages translations, String key, int type, int order ) {
        this.translations = translations;
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return translations == null ? key : translations.getMsg( key );
    }
}
