/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure;

/** The configuration structure shown by the config screen. */
public interface ConfigStructure {
    /** What a provider's save did. */
    enum SaveState {
        NONE, SAVE
    }
}
