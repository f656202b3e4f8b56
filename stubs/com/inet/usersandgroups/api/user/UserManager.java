/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.user;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.inet.field.FieldManager;
import com.inet.id.GUID;
import com.inet.lib.json.Json;
import com.inet.persistence.Persistence;
import com.inet.persistence.PersistenceEntry;
import com.inet.search.SearchEngine;
import com.inet.usersandgroups.api.UserField;

/** Keeps the user accounts in the persistence ({@code users/<id>}: name and field values as JSON) and the current user. */
public class UserManager extends BaseUserManager implements FieldManager<GUID> {
    private static final UserManager INSTANCE = new UserManager();

    private final SearchEngine<GUID> searchEngine = new SearchEngine<>( this::getAllValues );

    private UserAccount currentUser;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private static PersistenceEntry users() {
        return Persistence.getRecoveryEnabledInstance().resolve( "users" );
    }

    /** @return a new stored account with no values */
    public UserAccount createUserAccount( String name ) {
        UserAccount account = new UserAccount( new GUID(), name, new HashMap<>() );
        store( account );
        return account;
    }

    /** @return all stored accounts */
    @SuppressWarnings( "unchecked" )
    public synchronized List<UserAccount> getUserAccounts() {
        List<UserAccount> accounts = new ArrayList<>();
        for( PersistenceEntry entry : users().getChildren() ) {
            try( InputStream in = entry.getInputStream() ) {
                Map<String, Object> data = new Json().fromJson( in, Map.class );
                accounts.add( new UserAccount( new GUID( entry.getName() ), (String)data.get( "name" ), (Map<String, Object>)data.get( "values" ) ) );
            } catch( IOException e ) {
                throw new UncheckedIOException( e );
            }
        }
        return accounts;
    }

    synchronized void store( UserAccount account ) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put( "name", account.getName() );
        data.put( "values", account.getValues() );
        try( OutputStream out = users().resolve( account.getID().toString() ).getOutputStream() ) {
            new Json().toJson( data, out );
        } catch( IOException e ) {
            throw new UncheckedIOException( e );
        }
    }

    private Map<GUID, Map<String, Object>> getAllValues() {
        Map<GUID, Map<String, Object>> all = new HashMap<>();
        getUserAccounts().forEach( account -> all.put( account.getID(), account.getValues() ) );
        return all;
    }

    public UserAccount getCurrentUserAccount() {
        return currentUser;
    }

    public void setCurrentUserAccount( UserAccount account ) {
        this.currentUser = account;
    }

    @Override
    public SearchEngine<GUID> getSearchEngine() {
        return searchEngine;
    }

    /** Removes the values of those fields from every account. */
    public void deleteValuesOfRemovedCustomFields( List<UserField<?>> fields ) {
        for( UserAccount account : getUserAccounts() ) {
            fields.forEach( field -> account.getValues().remove( field.getKey() ) );
            store( account );
        }
    }
}
