/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.persistence;

import java.nio.file.Path;
import java.nio.file.Paths;

/** The host's store: files under the data folder given by the setting (system property) {@code host.datafolder}. */
public class Persistence {
    private final Path root;

    private Persistence( Path root ) {
        this.root = root;
    }

    public static Persistence getRecoveryEnabledInstance() {
        return new Persistence( Paths.get( System.getProperty( "host.datafolder", "data" ) ) );
    }

    public PersistenceEntry resolve( String path ) {
        return new PersistenceEntry( root.resolve( path ) );
    }
}
