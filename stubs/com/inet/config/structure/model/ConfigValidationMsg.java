/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

/** A message of the validation, for a property. */
public class ConfigValidationMsg {
    /** The kind of message. */
    public enum Type {
        Invalid, Confirmation
    }

    private final Type type;
    private final String message;
    private final String key;

    public ConfigValidationMsg( Type type, String message, String key ) {
        this.type = type;
        this.message = message;
        this.key = key;
    }

    public Type getType() {
        return type;
    }

    public String getMsg() {
        return message;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return type + " " + key + ": " + message;
    }
}
