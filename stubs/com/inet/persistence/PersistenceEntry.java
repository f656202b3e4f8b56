/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.persistence;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** An entry of the persistence: a file with data, or a folder with children. */
public class PersistenceEntry {
    private final Path path;

    PersistenceEntry( Path path ) {
        this.path = path;
    }

    public PersistenceEntry resolve( String name ) {
        return new PersistenceEntry( path.resolve( name ) );
    }

    public String getName() {
        return path.getFileName().toString();
    }

    public boolean exists() {
        return Files.exists( path );
    }

    public List<PersistenceEntry> getChildren() {
        if( !Files.isDirectory( path ) ) {
            return new ArrayList<>();
        }
        try( Stream<Path> list = Files.list( path ) ) {
            return list.sorted().map( PersistenceEntry::new ).collect( Collectors.toList() );
        } catch( IOException e ) {
            throw new UncheckedIOException( e );
        }
    }

    public InputStream getInputStream() throws IOException {
        return Files.newInputStream( path );
    }

    public OutputStream getOutputStream() throws IOException {
        Files.createDirectories( path.getParent() );
        return Files.newOutputStream( path );
    }

    public void deleteTree() {
        if( !Files.exists( path ) ) {
            return;
        }
        try( Stream<Path> walk = Files.walk( path ) ) {
            for( Path p : walk.sorted( Comparator.reverseOrder() ).collect( Collectors.toList() ) ) {
                Files.delete( p );
            }
        } catch( IOException e ) {
            throw new UncheckedIOException( e );
        }
    }
}
