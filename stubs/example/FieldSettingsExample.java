/* The host's part of the example (stubs/): starts the stand-in host with the plug-in, nothing more. */
package example;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.ItemListConfigProperty;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.fieldsettings.plugin.FieldSettingsServerPlugin;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.lib.json.Json;
import com.inet.lib.json.JsonParameterizedType;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;

/**
 * Starts the host with a data folder (setting {@code host.datafolder}, default "data") and the optional
 * plug-ins (setting {@code host.plugins}), loads the field settings plug-in, and with a JSON file of field
 * rows adds or replaces those rows in the user field list, validates and saves it as the config screen
 * would. Then prints each setting.
 */
public class FieldSettingsExample {
    private static final String LIST = "property.fields.user";

    public static void main( String[] args ) throws Exception {
        System.setProperty( "host.datafolder", System.getProperty( "host.datafolder", "data" ) );
        System.setProperty( "host.plugins", System.getProperty( "host.plugins", "remotegui;statistics;theme;setupwizard;maintenance" ) );
        ServerPluginManager pluginManager = ServerPluginManager.getInstance();
        ServerPlugin plugin = new FieldSettingsServerPlugin();
        plugin.registerHelp( new HelpProviderContainer() );
        plugin.registerExtension( pluginManager );
        plugin.init( pluginManager );
        ConfigStructureProvider provider = pluginManager.getOptionalInstance( ConfigStructureProvider.class );

        if( args.length > 0 ) {
            List<Map<String, String>> rows = new Json().fromJson( Files.readString( Paths.get( args[0] ) ), new JsonParameterizedType( List.class, new JsonParameterizedType( Map.class, String.class, String.class ) ) );
            Set<ConfigProperty> properties = new HashSet<>();
            provider.addPropertiesTo( properties, "propGroup.field.users", false, new ConfigStructureSettings( new HashMap<>(), new HashMap<>() ) );
            List<Map<String, String>> list = new ArrayList<>( ((ItemListConfigProperty)properties.iterator().next()).getListValue() );
            String oldList = new Json().toJson( list );
            ArrayList<ConfigValidationMsg> messages = new ArrayList<>();
            for( Map<String, String> row : rows ) {
                Map<String, String> dialog = new HashMap<>( row );
                boolean isNew = !list.removeIf( r -> r.get( "fieldsettingsKey" ).equals( row.get( "fieldsettingsKey" ) ) );
                dialog.put( "field.isNew", String.valueOf( isNew ) );
                provider.validate( LIST + "field.new", messages, new ArrayList<>(), new ConfigStructureSettings( new HashMap<>(), dialog ) );
                list.add( row );
            }
            String newList = new Json().toJson( list );
            Map<String, String> changed = new HashMap<>();
            changed.put( LIST, newList );
            ConfigStructureSettings settings = new ConfigStructureSettings( Map.of( LIST, oldList ), changed );
            provider.validate( "category.fields.user", messages, new ArrayList<>(), settings );
            messages.forEach( msg -> System.out.println( "validation: " + msg ) );
            if( messages.stream().anyMatch( msg -> msg.getType() == ConfigValidationMsg.Type.Invalid ) ) {
                System.exit( 1 );
            }
            System.out.println( "save: " + provider.save( LIST, newList, settings ) );
        }

        UserFieldSettingsManager manager = UserFieldSettingsManager.getInstance();
        for( GenericFieldSetting setting : manager.getSettings() ) {
            System.out.println( setting.getKey() + " type=" + setting.getType() + " custom=" + setting.isCustom() + " labels=" + setting.getLabels( manager ) );
        }
        System.exit( 0 );
    }
}
