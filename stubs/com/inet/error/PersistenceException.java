/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.error;

/** A failure of the persistence. */
public class PersistenceException extends RuntimeException {
    public PersistenceException( Throwable cause ) {
        super( cause );
    }
}
