/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.logging;

/** A named log of the host, written to standard error. */
public class Logger {
    private final String name;

    public Logger( String name ) {
        this.name = name;
    }

    private void write( String level, Object message ) {
        if( !"DEBUG".equals( level ) || Boolean.getBoolean( "host.debug" ) ) {
            System.err.println( "[" + name + "] " + level + " " + message );
        }
        if( message instanceof Throwable && Boolean.getBoolean( "host.debug" ) ) {
            ((Throwable)message).printStackTrace();
        }
    }

    public void debug( Object message ) {
        write( "DEBUG", message );
    }

    public void info( Object message ) {
        write( "INFO", message );
    }

    public void warn( Object message ) {
        write( "WARN", message );
    }

    public void error( Object message ) {
        write( "ERROR", message );
    }
}
