package com.inet.fieldsettings.api;

import com.inet.annotations.InternalApi;

/**
 * Listener for field settings changes.
 */
@InternalApi
public interface FieldSettingsChangeListener {

    /**
     * Called after a field setting has changed.
     * 
     * @param type The field settings type
     * @param removed whether field settings were removed
     */
    void fieldSettingChanged(String type, boolean removed);
}
