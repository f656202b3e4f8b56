package com.inet.fieldsettings.user.structure;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigRowAction;
import com.inet.config.structure.model.ItemListConfigProperty;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.fieldsettings.PluginTestBase;
import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.logging.EventLog;
import com.inet.plugin.DynamicExtensionManager;
import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.fields.FieldDefinition;
import com.inet.usersandgroups.api.user.UserManager;

/**
 * J2–J6: the config screen's calls on the registered provider.
 */
public class UserFieldsConfigStructureProviderTest extends PluginTestBase
{
    static final String[] TYPES = { "Text", "MultiLineText", "Number", "Double", "Currency", "Boolean", "Date", "DateTime", "Time", "SelectString", "Link" };

    @Test
    public void configScreenShowsCategoryGroupsAndFieldList() throws Exception
    {
        List<Map<String, String>> rows = rows();
        rows.add( newRow( "phone", "Text", "Phone" ) );
        saveList( rows );
        ConfigStructureSettings none = new ConfigStructureSettings( new HashMap<>(), new HashMap<>() );

        Set<ConfigCategory> categories = new HashSet<>();
        provider().addCategoriesTo( categories, "categorygroup.components", false, none );
        assertEquals( "User fields", categories.iterator().next().getLabel() );
        assertNotNull( provider().getCategoryIcon( "category.fields.user" ) );
        Set<ConfigPropertyGroup> groups = new HashSet<>();
        provider().addPropertyGroupsTo( groups, "category.fields.user", false, none );
        assertEquals( 2, groups.size() );

        ItemListConfigProperty list = listProperty();
        assertEquals( "UserFieldSettingsRenderer", list.getType() );
        assertEquals( 1, list.getListValue().size() );
        Map<String, String> row = list.getListValue().get( 0 );
        assertEquals( "Phone", row.get( "fieldLabel" ) );
        assertEquals( "custom-user", row.get( "fieldIcon" ) );
        ConfigRowAction action = list.getRowActions()[0];
        List<String> dialog = action.getProperties().values().stream().flatMap( List::stream ).map( ConfigProperty::getKey ).collect( Collectors.toList() );
        assertTrue( dialog.containsAll( List.of( "fieldsettingsKey", "type", "users_visibility", "users_editability" ) ), dialog.toString() );
        List<String> conditioned = action.getConditions().stream().map( ConfigConditionAction::getPropertyKey ).collect( Collectors.toList() );
        assertEquals( 2, conditioned.stream().filter( "users_editability"::equals ).count(), conditioned.toString() );
    }

    @Test
    public void saveAddsOneCustomFieldOfEachType() throws Exception
    {
        int logged = EventLog.register( "fieldsettings" ).getLines().size();
        List<Map<String, String>> rows = rows();
        for( String type : TYPES )
        {
            rows.add( newRow( "f" + type, type, type + " field" ) );
        }
        row( rows, "fSelectString" ).put( "selectstaticoptions", "[[\"\"],[\"a\"]]" );
        assertEquals( List.of(), validateList( rows ) );
        saveList( rows );

        UserFieldSettingsManager manager = UserFieldSettingsManager.getInstance();
        List<String> definitions = DynamicExtensionManager.getInstance().get( FieldDefinition.class ).stream().map( FieldDefinition::getFieldKey ).collect( Collectors.toList() );
        List<String> userFields = DynamicExtensionManager.getInstance().get( UserField.class ).stream().map( UserField::getKey ).collect( Collectors.toList() );
        for( String type : TYPES )
        {
            String key = "f" + type;
            GenericFieldSetting setting = manager.getSetting( key );
            assertEquals( type, setting.getType().toString() );
            assertTrue( Files.exists( dataFolder.resolve( "UserFields/" + key + "/nature" ) ), key );
            assertTrue( definitions.contains( key ), key );
            assertEquals( !type.equals( "Link" ), userFields.contains( key ), key );
            assertEquals( Map.of( "default", type + " field" ), setting.getLabels( manager ) );
            assertEquals( Map.of( "default", type + " field info" ), setting.getDescriptions( manager ) );
        }
        List<String> lines = EventLog.register( "fieldsettings" ).getLines();
        assertEquals( TYPES.length, lines.size() - logged );
        assertTrue( lines.get( lines.size() - 1 ).contains( "FieldAdded" ) );
        assertTrue( UserManager.getInstance().getSearchEngine().getAddedTags().containsAll( List.of( "fText", "fSelectString" ) ) );
    }
}
