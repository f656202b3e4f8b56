package com.inet.fieldsettings.internal;

import com.inet.fieldsettings.api.AbstractFieldSettingsManager;
import com.inet.logging.EventLog;
import com.inet.usersandgroups.api.user.UserAccount;
import com.inet.usersandgroups.api.user.UserManager;

import java.util.Locale;

/**
 * Events of the field settings.
 *
 */
public enum FieldSettingsEvent
{
    /**
     * An event for creating a field
     */
    FieldAdded,

    /**
     * An event for (some) edit operation for field
     */
    FieldChanged,

    /**
     * An event for deleting a field
     */
    FieldDeleted;

    /**
     * Registered under the same "fieldsettings" name that FieldSettingsEventLogDescription returns
     * as its extension name.
     */
    private static final EventLog<FieldSettingsEvent> eventLog = EventLog.register( "fieldsettings" );

    /**
     * Log this event.
     *
     * @param fieldKey the key of the field
     * @param fieldKind the kind of the field
     * @param args args for the message
     */
    public void log( String fieldKey, String fieldKind, Object... args )
    {
        UserAccount executedBy = UserManager.getInstance().getCurrentUserAccount();
        // The text uses the default locale and the key field.eventlog.<constant name>, so renaming
        // a constant needs a matching translation key.
        String text = AbstractFieldSettingsManager.BASE_TRANSLATIONS.getMsg( Locale.getDefault(),
                                                                             "field.eventlog." + name(),
                                                                             args );
        // The current user is recorded as the actor, with fieldKind and fieldKey passed last in
        // that order.
        eventLog.log( this, executedBy, text, null, fieldKind, fieldKey );
    }
}
