/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.lib.json;

/** Malformed JSON, or JSON that does not fit the asked type. */
public class JsonException extends RuntimeException {
    public JsonException( Throwable cause ) {
        super( cause );
    }
}
