package com.inet.fieldsettings;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.ItemListConfigProperty;
import com.inet.config.structure.model.TableConfigProperty;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.field.fieldtypes.FieldTypeFactory;
import com.inet.fieldsettings.plugin.FieldSettingsServerPlugin;
import com.inet.fieldsettings.user.structure.UserFieldsConfigStructureProvider;
import com.inet.lib.json.Json;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.ServerPluginManager;
import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.fields.user.StringUserFieldDefinition;

/**
 * Starts the stand-in host on a fresh data folder with all optional plug-ins and loads the plug-in
 * as the host does: registerHelp, registerExtension, init.
 */
public abstract class PluginTestBase
{
    @TempDir
    protected Path dataFolder;

    protected ServerPluginManager pluginManager;

    protected HelpProviderContainer help;

    @BeforeEach
    public void startHost() throws Exception
    {
        System.setProperty( "host.datafolder", dataFolder.toString() );
        System.setProperty( "host.plugins", "remotegui;statistics;theme;setupwizard;maintenance" );
        restartHost();
    }

    /**
     * Waits for the host's background jobs, so that none writes into the data folder of the next test.
     */
    @AfterEach
    public void awaitBackgroundJobs() throws InterruptedException
    {
        for( Thread thread : Thread.getAllStackTraces().keySet() )
        {
            if( thread.getName().equals( "ThreadPool job" ) )
            {
                thread.join( 5000 );
            }
        }
    }

    /**
     * Starts the host anew on the current data folder and loads the plug-in.
     */
    protected void restartHost() throws Exception
    {
        ServerPluginManager.reset();
        forgetManager();
        pluginManager = ServerPluginManager.getInstance();
        beforeInit();
        FieldSettingsServerPlugin plugin = new FieldSettingsServerPlugin();
        help = new HelpProviderContainer();
        plugin.registerHelp( help );
        plugin.registerExtension( pluginManager );
        plugin.init( pluginManager );
    }

    /**
     * Called after the host started and before the plug-in is loaded.
     */
    protected void beforeInit()
    {
    }

    /**
     * @return a text field of the host, as the host and other plug-ins register it
     */
    protected static StringUserFieldDefinition hostDefinition( String key, int priority )
    {
        return new StringUserFieldDefinition( "user.masterdata", "fieldtype_string", priority, new UserField<>( key, key, FieldTypeFactory.custom( null ), String.class ) );
    }

    /**
     * Waits up to 5 seconds for background work, such as the deletion of stored values, to reach the condition.
     */
    protected static void await( BooleanSupplier condition ) throws InterruptedException
    {
        for( int i = 0; i < 100 && !condition.getAsBoolean(); i++ )
        {
            Thread.sleep( 50 );
        }
        assertTrue( condition.getAsBoolean() );
    }

    /**
     * Drops the manager singleton, as a restart of the host would.
     */
    protected static void forgetManager() throws Exception
    {
        java.lang.reflect.Field field = UserFieldSettingsManager.class.getDeclaredField( "instance" );
        field.setAccessible( true );
        field.set( null, null );
    }

    /**
     * The key of the user field list property.
     */
    protected static final String LIST = UserFieldsConfigStructureProvider.PROPERTY_KEY_USERFIELDS;

    protected ConfigStructureProvider provider()
    {
        return pluginManager.getOptionalInstance( ConfigStructureProvider.class );
    }

    /**
     * @return the field list property as the config screen gets it
     */
    protected ItemListConfigProperty listProperty()
    {
        Set<ConfigProperty> properties = new HashSet<>();
        provider().addPropertiesTo( properties, UserFieldsConfigStructureProvider.PROP_GROUP_FIELD_USERS, false, new ConfigStructureSettings( new HashMap<>(), new HashMap<>() ) );
        return (ItemListConfigProperty)properties.iterator().next();
    }

    /**
     * @return the rows of the field list, as the screen shows and sends them back
     */
    protected List<Map<String, String>> rows()
    {
        return new ArrayList<>( listProperty().getListValue() );
    }

    /**
     * @return a row that a user adds in the dialog: the dialog's initial values (a table's rows as JSON)
     *         with key, type and labels
     */
    protected Map<String, String> newRow( String key, String type, String label )
    {
        Map<String, String> row = new HashMap<>();
        listProperty().getRowActions()[0].getProperties().values().forEach( properties -> properties.forEach( property -> {
            if( property instanceof TableConfigProperty )
            {
                row.put( property.getKey(), new Json().toJson( ((TableConfigProperty)property).getRows() ) );
            }
            else if( property.getValue() != null )
            {
                row.put( property.getKey(), property.getValue() );
            }
        } ) );
        row.put( "fieldsettingsKey", key );
        row.put( "type", type );
        row.put( "fieldsettingsIsCustom", "true" );
        row.put( "field.isNew", "true" );
        row.put( "fieldsettingsLabel", "{\"default\":\"" + label + "\"}" );
        row.put( "description", "{\"default\":\"" + label + " info\"}" );
        return row;
    }

    /**
     * @return the row of the field list with that key
     */
    protected static Map<String, String> row( List<Map<String, String>> rows, String key )
    {
        return rows.stream().filter( row -> key.equals( row.get( "fieldsettingsKey" ) ) ).findFirst().get();
    }

    /**
     * Validates a row in the dialog of a new or edited field.
     */
    protected List<ConfigValidationMsg> validateDialog( Map<String, String> row )
    {
        ArrayList<ConfigValidationMsg> messages = new ArrayList<>();
        provider().validate( LIST + "field.new", messages, new ArrayList<>(), new ConfigStructureSettings( new HashMap<>(), row ) );
        return messages;
    }

    protected ConfigStructureSettings listSettings( List<Map<String, String>> rows )
    {
        Map<String, String> changed = new HashMap<>();
        changed.put( LIST, new Json().toJson( rows ) );
        return new ConfigStructureSettings( new HashMap<>(), changed );
    }

    /**
     * Validates the whole list as the screen does before it saves.
     */
    protected List<ConfigValidationMsg> validateList( List<Map<String, String>> rows )
    {
        ArrayList<ConfigValidationMsg> messages = new ArrayList<>();
        provider().validate( UserFieldsConfigStructureProvider.CATEGORY_USER_FIELDS, messages, new ArrayList<>(), listSettings( rows ) );
        return messages;
    }

    /**
     * Saves the whole list as the screen does.
     */
    protected void saveList( List<Map<String, String>> rows )
    {
        provider().save( LIST, new Json().toJson( rows ), listSettings( rows ) );
    }
}
