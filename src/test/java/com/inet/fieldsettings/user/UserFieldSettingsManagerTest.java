/*
 * Covers three parts of the settings manager. A manual restart must reload stored settings, select
 * options and labels, and apply stored visibility to a host definition registered again.
 * Definitions registered and removed by other plug-ins at runtime must gain and lose settings and
 * notify listeners. A factory and a definition provider registered with the plug-in manager must
 * supply the manager and the custom field definitions. "title" and "room" are registered as host
 * fields before each start.
 */
package com.inet.fieldsettings.user;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.inet.field.fieldtypes.FieldTypeFactory;
import com.inet.fieldsettings.PluginTestBase;
import com.inet.fieldsettings.api.model.FieldSettingsType;
import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.fieldsettings.plugin.FieldSettingsServerPlugin;
import com.inet.fieldsettings.user.model.UserFieldCustom;
import com.inet.plugin.DynamicExtensionManager;
import com.inet.plugin.ServerPluginManager;
import com.inet.usersandgroups.UsersAndGroups;
import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.fields.FieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.DateUserFieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.IntegerUserFieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.StringUserFieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.UF_Visibility;
import com.inet.usersandgroups.api.ui.fields.user.UserFieldDefinition;

/**
 * J7, J8, J16: restart, definitions of other plug-ins, factory and definition provider.
 */
public class UserFieldSettingsManagerTest extends PluginTestBase
{
    @Override
    protected void beforeInit()
    {
        // Priorities 100 and 300 leave room for the field registered at 200 in the second test.
        DynamicExtensionManager.getInstance().register( FieldDefinition.class, hostDefinition( "title", 100 ) );
        DynamicExtensionManager.getInstance().register( FieldDefinition.class, hostDefinition( "room", 300 ) );
    }

    @Test
    public void restartReloadsSettingsNaturesAndLabels() throws Exception
    {
        List<Map<String, String>> rows = rows();
        Map<String, String> level = newRow( "level", "SelectString", "Level" );
        // Three static options, the first an empty value, which counts in the size checked after
        // the restart.
        level.put( "selectstaticoptions", "[[\"\"],[\"low\"],[\"high\"]]" );
        rows.add( level );
        rows.add( newRow( "phone", "Text", "Phone" ) );
        row( rows, "title" ).put( "users_visibility", "COMPLETELY_HIDDEN" );
        saveList( rows );

        // A manual restart without registerHelp or registerExtension, and this time only "title"
        // is registered again, not "room".
        ServerPluginManager.reset();
        forgetManager();
        StringUserFieldDefinition title = hostDefinition( "title", 100 );
        DynamicExtensionManager.getInstance().register( FieldDefinition.class, title );
        new FieldSettingsServerPlugin().init( ServerPluginManager.getInstance() );

        UserFieldSettingsManager manager = UserFieldSettingsManager.getInstance();
        // Host field first, then the custom fields in the order saved; "room" is absent because it
        // is no longer registered.
        assertEquals( List.of( "title", "level", "phone" ), manager.getSettings().stream().map( GenericFieldSetting::getKey ).collect( Collectors.toList() ) );
        assertEquals( Map.of( "default", "Phone" ), manager.getSetting( "phone" ).getLabels( manager ) );
        // The stored label also reaches the field as the users and groups API returns it.
        assertEquals( "Phone", UsersAndGroups.getFieldByKey( "phone" ).getLabel() );
        assertEquals( 3, manager.getSetting( "level" ).getSelectOptions( null ).size() );
        // The freshly created "title" definition receives the stored COMPLETELY_HIDDEN visibility
        // during init.
        assertSame( UF_Visibility.COMPLETELY_HIDDEN, title.getVisibility() );
        // A stored setting whose host definition is not registered again is not loaded.
        assertNull( manager.getSetting( "room" ), "the stored setting of a field that is gone" );
    }

    @Test
    public void definitionsOfOtherPluginsGetAndLoseSettings()
    {
        UserFieldSettingsManager manager = UserFieldSettingsManager.getInstance();
        List<String> heard = new ArrayList<>();
        // Each notification is recorded as key plus the flag, e.g. "floor" and false give
        // "floorfalse".
        manager.addChangeListener( ( key, onlyPriority ) -> heard.add( key + onlyPriority ) );
        StringUserFieldDefinition floor = hostDefinition( "floor", 200 );
        DynamicExtensionManager.getInstance().register( FieldDefinition.class, floor );

        // Priority 200 must map to a sort priority between those of "title" (100) and "room"
        // (300); the message prints it on failure.
        int prio = manager.getSetting( "floor" ).getSortPriority();
        assertTrue( manager.getSetting( "title" ).getSortPriority() < prio && prio < manager.getSetting( "room" ).getSortPriority(), "" + prio );
        DynamicExtensionManager.getInstance().unregister( FieldDefinition.class, floor );
        assertNull( manager.getSetting( "floor" ) );
        // Two notifications, one for the registration and one for the removal, both with the flag
        // false.
        assertEquals( List.of( "floorfalse", "floorfalse" ), heard );

        // A date definition constructed with true as its last argument must be given the date-time
        // setting type.
        DynamicExtensionManager.getInstance().register( FieldDefinition.class, new DateUserFieldDefinition( "user.masterdata", new UserField<>( "birthday", "birthday", FieldTypeFactory.custom( null ), Long.class ), 400, true ) );
        assertSame( FieldSettingsType.TYPE_DATE_TIME, manager.getSetting( "birthday" ).getType() );
    }

    @Test
    public void factoryAndDefinitionProviderAreUsed() throws Exception
    {
        // A clean plug-in manager so the factory and provider below are registered before the
        // plug-in's init runs.
        ServerPluginManager.reset();
        forgetManager();
        // Adds the rating type to the custom field types, so a "Rating" row can be saved below.
        UserFieldSettingsManager own = new UserFieldSettingsManager()
        {
            @Override
            public List<FieldSettingsType> getSupportedTypesForCustomFields()
            {
                List<FieldSettingsType> types = super.getSupportedTypesForCustomFields();
                types.add( FieldSettingsType.TYPE_RATING );
                return types;
            }
        };
        // The factory returns the subclass, which init must use as the manager instance, as
        // checked at the end of the setup.
        ServerPluginManager.getInstance().register( UserFieldSettingsManagerFactory.class, () -> own );
        ServerPluginManager.getInstance().register( UserFieldDefinitionProvider.class, new UserFieldDefinitionProvider()
        {
            @SuppressWarnings( "unchecked" )
            @Override
            public <T> UserFieldDefinition<T> getFieldFor( GenericFieldSetting setting )
            {
                // Only rating settings get an integer definition with priority 10; every other
                // type gets null from this provider.
                return setting.getType() == FieldSettingsType.TYPE_RATING ? (UserFieldDefinition<T>)new IntegerUserFieldDefinition( "user.masterdata", UserFieldCustom.create( setting ), 10 ) : null;
            }
        } );
        // provider() in the base class reads from this field, so it must point to the new manager
        // before rows() is called.
        pluginManager = ServerPluginManager.getInstance();
        FieldSettingsServerPlugin plugin = new FieldSettingsServerPlugin();
        plugin.registerExtension( pluginManager );
        plugin.init( pluginManager );
        assertSame( own, UserFieldSettingsManager.getInstance() );

        List<Map<String, String>> rows = rows();
        rows.add( newRow( "stars", "Rating", "Stars" ) );
        saveList( rows );
        assertTrue( own.getDefinitionForSetting( "stars" ) instanceof IntegerUserFieldDefinition );
    }
}
