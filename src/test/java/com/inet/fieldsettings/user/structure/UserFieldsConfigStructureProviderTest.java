/*
 * These tests drive the user-field configuration provider the way the config screen does. They
 * build lists of field rows, validate and save them, then check the field settings manager, the
 * registered field definitions and user fields, the event log, the search engine's tag signals and
 * the stored user values. The host field "title" is registered in beforeInit, so it shows up
 * beside the custom rows that each test adds through add, or through rows plus saveList.
 * Validation results are flattened by texts into "type:key:msg" lines, and effects that run in the
 * background are awaited or polled.
 */
package com.inet.fieldsettings.user.structure;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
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
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.model.ItemListConfigProperty;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.model.LocalizedKeyWithIcon;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.fieldsettings.PluginTestBase;
import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.classloader.translations.ResourceManager;
import com.inet.field.FieldUtils;
import com.inet.field.SelectOption;
import com.inet.field.SelectOptionResult;
import com.inet.field.fieldtypes.FieldType;
import com.inet.field.fieldtypes.FieldTypeFactory;
import com.inet.field.fieldtypes.FieldTypeSelect_String;
import com.inet.fieldsettings.api.FieldSettingsSelectValueProvider;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.logging.EventLog;
import com.inet.plugin.DynamicExtensionManager;
import com.inet.usersandgroups.UsersAndGroups;
import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.fields.FieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.SelectUserFieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.StringUserFieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.UF_Editability;
import com.inet.usersandgroups.api.ui.fields.user.UF_Visibility;
import com.inet.usersandgroups.api.ui.fields.user.UserFieldDefinition;
import com.inet.usersandgroups.api.user.UserAccount;
import com.inet.usersandgroups.api.user.UserManager;

/**
 * J2–J6: the config screen's calls on the registered provider.
 */
public class UserFieldsConfigStructureProviderTest extends PluginTestBase
{
    /**
     * The eleven data type names a custom field can have. saveAddsOneCustomFieldOfEachType creates
     * a field "f" plus each name, and counts its log lines against TYPES.length.
     */
    static final String[] TYPES = { "Text", "MultiLineText", "Number", "Double", "Currency", "Boolean", "Date", "DateTime", "Time", "SelectString", "Link" };

    /**
     * Kept as a field so that saveChangesOrderLabelsDefaultsOptionsTypeAndVisibility can check
     * that saving visibility and editability changes this very object, not a copy.
     */
    private StringUserFieldDefinition title;

    /**
     * The host registers the field "title" before the plug-in starts.
     */
    @Override
    protected void beforeInit()
    {
        title = hostDefinition( "title", 100 );
        // Registered before the plug-in starts, so the plug-in treats "title" as a host field: its
        // row gets the icon "system-user" and disableDeleteButton "true", and
        // deleteCustomSetting("title") throws.
        DynamicExtensionManager.getInstance().register( FieldDefinition.class, title );
    }

    @Test
    public void configScreenShowsCategoryGroupsAndFieldList() throws Exception
    {
        List<Map<String, String>> rows = rows();
        rows.add( newRow( "phone", "Text", "Phone" ) );
        saveList( rows );
        // Both maps are empty, so the category, icon and group lookups below run without any
        // dialog values.
        ConfigStructureSettings none = new ConfigStructureSettings( new HashMap<>(), new HashMap<>() );

        Set<ConfigCategory> categories = new HashSet<>();
        provider().addCategoriesTo( categories, "categorygroup.components", false, none );
        // Only one category is expected for this group, so the first element the iterator returns
        // is the one checked.
        assertEquals( "User fields", categories.iterator().next().getLabel() );
        assertNotNull( provider().getCategoryIcon( "category.fields.user" ) );
        Set<ConfigPropertyGroup> groups = new HashSet<>();
        provider().addPropertyGroupsTo( groups, "category.fields.user", false, none );
        assertEquals( 2, groups.size() );

        ItemListConfigProperty list = listProperty();
        assertEquals( "UserFieldSettingsRenderer", list.getType() );
        // The host field "title" plus the saved custom row "phone", hence 2.
        assertEquals( 2, list.getListValue().size() );
        Map<String, String> row = row( list.getListValue(), "phone" );
        assertEquals( "Phone", row.get( "fieldLabel" ) );
        assertEquals( "custom-user", row.get( "fieldIcon" ) );
        assertEquals( "system-user", row( list.getListValue(), "title" ).get( "fieldIcon" ) );
        assertEquals( "true", row( list.getListValue(), "title" ).get( "disableDeleteButton" ) );
        ConfigRowAction action = list.getRowActions()[0];
        // Flattens the row action's dialog properties over all their groups into keys, so the
        // check holds wherever a property is placed.
        List<String> dialog = action.getProperties().values().stream().flatMap( List::stream ).map( ConfigProperty::getKey ).collect( Collectors.toList() );
        assertTrue( dialog.containsAll( List.of( "fieldsettingsKey", "type", "users_visibility", "users_editability" ) ), dialog.toString() );
        List<String> conditioned = action.getConditions().stream().map( ConfigConditionAction::getPropertyKey ).collect( Collectors.toList() );
        // Counting the matches catches both a missing and an extra condition on users_editability;
        // exactly two are required.
        assertEquals( 2, conditioned.stream().filter( "users_editability"::equals ).count(), conditioned.toString() );
    }

    @Test
    public void saveAddsOneCustomFieldOfEachType() throws Exception
    {
        // The log length is noted first, so the count at the end covers only lines written by this
        // save and ignores lines left over from setup.
        int logged = EventLog.register( "fieldsettings" ).getLines().size();
        List<Map<String, String>> rows = rows();
        for( String type : TYPES )
        {
            rows.add( newRow( "f" + type, type, type + " field" ) );
        }
        // A select field needs a default value or an empty option, as
        // dialogValidationNamesEachError shows. The first of the single-element option arrays is
        // empty, so the list validates without a default.
        row( rows, "fSelectString" ).put( "selectstaticoptions", "[[\"\"],[\"a\"]]" );
        // Validation has to return no messages at all before saving; otherwise the checks below
        // would test a rejected list.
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
            // Each saved field gets a "nature" entry under UserFields/<key> in the test's data
            // folder.
            assertTrue( Files.exists( dataFolder.resolve( "UserFields/" + key + "/nature" ) ), key );
            assertTrue( definitions.contains( key ), key );
            // Link fields get a field definition but no UserField; each other type is registered
            // as a UserField as well.
            assertEquals( !type.equals( "Link" ), userFields.contains( key ), key );
            // The row's label becomes the "default" label. The expected description is that label
            // plus " info".
            assertEquals( Map.of( "default", type + " field" ), setting.getLabels( manager ) );
            assertEquals( Map.of( "default", type + " field info" ), setting.getDescriptions( manager ) );
        }
        List<String> lines = EventLog.register( "fieldsettings" ).getLines();
        // One "FieldAdded" line per type, so 11 new lines for this list.
        assertEquals( TYPES.length, lines.subList( logged, lines.size() ).stream().filter( line -> line.contains( "| FieldAdded |" ) ).count() );
        // The search engine has to receive tags for the new fields; a plain text field and a
        // select field are checked as samples.
        assertTrue( UserManager.getInstance().getSearchEngine().getAddedTags().containsAll( List.of( "fText", "fSelectString" ) ) );
    }

    /**
     * Saves a list with these new rows added.
     */
    private void add( Map<String, String>... newRows )
    {
        // The save starts from the current rows, because a field missing from a saved list is
        // deleted (see saveWithoutACustomFieldDeletesIt).
        List<Map<String, String>> rows = rows();
        rows.addAll( List.of( newRows ) );
        saveList( rows );
    }

    private static String texts( List<ConfigValidationMsg> messages )
    {
        // Messages are joined with line breaks, so an empty result gives "", which the tests
        // compare directly.
        return messages.stream().map( msg -> msg.getType() + ":" + msg.getKey() + ":" + msg.getMsg() ).collect( Collectors.joining( "\n" ) );
    }

    @SuppressWarnings( "unchecked" )
    @Test
    public void listValidationAsksToConfirmDataLoss() throws Exception
    {
        add( newRow( "phone", "Text", "Phone" ), newRow( "room", "Text", "Room" ) );
        // A locked user holds a value in "room". Later that field is removed, and the confirmation
        // has to count this user.
        UserAccount locked = UserManager.getInstance().createUserAccount( "locked user" );
        locked.setValue( UsersAndGroups.FIELD_USER_LOCKED, Boolean.TRUE );
        locked.setValue( (UserField<String>)UsersAndGroups.getFieldByKey( "room" ), "12" );

        List<Map<String, String>> rows = rows();
        // Revalidating the unchanged list yields no messages.
        assertEquals( "", texts( validateList( rows ) ) );
        rows.add( newRow( "phone", "Text", "Phone 2" ) );
        // A second row with an existing key is Invalid, and the message is reported on the list
        // property, not on a dialog field.
        assertEquals( "Invalid:" + LIST + ":The key 'phone' is already in use.", texts( validateList( rows ) ) );

        // The list is fetched again, because the previous one still holds the duplicate row.
        rows = rows();
        row( rows, "phone" ).put( "type", "Number" );
        rows.remove( row( rows, "room" ) );
        // A type change and a removal both ask for confirmation rather than being refused, each in
        // its own message, type change first. The count is 1 because only the locked user holds
        // data, in "room".
        assertEquals( "Confirmation:" + LIST + ":The data type of 'phone' was changed: all stored values of this field will be deleted.\n"
                      + "Confirmation:" + LIST + ":1 locked users hold data in removed or changed fields; this data will be deleted.", texts( validateList( rows ) ) );
    }

    @SuppressWarnings( "unchecked" )
    @Test
    public void listValidationRefusesKeysWhoseDataIsStillBeingDeleted() throws Exception
    {
        add( newRow( "phone", "Text", "Phone" ) );
        UserManager users = UserManager.getInstance();
        users.createUserAccount( "user" ).setValue( (UserField<String>)UsersAndGroups.getFieldByKey( "phone" ), "123" );
        List<Map<String, String>> rows = rows();
        rows.remove( row( rows, "phone" ) );
        // While this thread holds the user manager's monitor, the deletion started by the save
        // cannot finish, so the re-added key "phone" must be refused as still being deleted.
        synchronized( users )
        {
            saveList( rows ); // the background deletion waits for the user manager
            rows.add( newRow( "phone", "Text", "Phone" ) );
            assertEquals( "Invalid:" + LIST + ":Data of field 'phone' is being deleted, please wait until it finishs and try again later.", texts( validateList( rows ) ) );
        }
        // After the monitor is released, validation is polled up to 100 times at 50 ms, about five
        // seconds, until the deletion has finished and no message remains.
        for( int i = 0; i < 100 && !validateList( rows ).isEmpty(); i++ )
        {
            Thread.sleep( 50 );
        }
        assertEquals( "", texts( validateList( rows ) ) );
    }

    @Test
    public void dialogValidationNamesEachError() throws Exception
    {
        add( newRow( "phone", "Text", "Phone" ) );
        Map<String, String> valid = newRow( "fax", "Text", "Fax" );
        // The baseline row is valid, so each case below changes exactly one value and only its own
        // messages appear.
        assertEquals( "", texts( validateDialog( valid ) ) );

        Map<String, String> select = new HashMap<>( valid );
        select.put( "type", "SelectString" );
        select.put( "selectstaticoptions", "[[\"a\"],[\"b\"]]" );
        // Each case holds a property, the value to put into it, and the expected joined messages.
        // "a/b" produces three messages on the same property, compared in order.
        String[][] cases = {
            { "fieldsettingsKey", "", "Invalid:fieldsettingsKey:The key must not be empty." },
            { "fieldsettingsKey", "phone", "Invalid:fieldsettingsKey:The key 'phone' is already in use." },
            { "fieldsettingsKey", "a/b", "Invalid:fieldsettingsKey:Invalid field key 'a/b': use letters, digits and '_', starting with a letter.\n"
                                         + "Invalid:fieldsettingsKey:The key is not valid.\nInvalid:fieldsettingsKey:The key is not valid." },
            { "fieldsettingsKey", "email", "Invalid:fieldsettingsKey:The key 'email' of a UserField is reserved." },
            { "fieldsettingsLabel", "{\"de\":\"Fax\"}", "Invalid:fieldsettingsLabel:A default label is required." },
            { "fieldsettingsLabel", "{\"default\":\"Fax {0}\"}", "Invalid:fieldsettingsLabel:The label 'Fax {0}' (default) is not valid: A label must not contain a format pattern." },
            { "type", "Rating", "Invalid:type:The data type 'Rating' is not supported." },
        };
        for( String[] c : cases )
        {
            // Each case gets a fresh copy of the valid row, so values set by one case do not leak
            // into the next.
            Map<String, String> row = new HashMap<>( valid );
            row.put( c[0], c[1] );
            assertEquals( c[2], texts( validateDialog( row ) ), c[0] + "=" + c[1] );
        }
        // A Number default has to be an integer, so "1.5" is rejected while "7" gives no message;
        // a Double default rejects non-numeric text.
        String[][] defaults = {
            { "Number", "fieldsettingsDefaultValueInt", "1.5", "Invalid:fieldsettingsDefaultValueInt:'1.5' is not a valid default value." },
            { "Double", "fieldsettingsDefaultValueDouble", "x", "Invalid:fieldsettingsDefaultValueDouble:'x' is not a valid default value." },
            { "Number", "fieldsettingsDefaultValueInt", "7", "" },
        };
        for( String[] c : defaults )
        {
            Map<String, String> row = new HashMap<>( valid );
            row.put( "type", c[0] );
            row.put( c[1], c[2] );
            assertEquals( c[3], texts( validateDialog( row ) ), c[0] + "=" + c[2] );
        }
        // The options "a" and "b" have neither an empty entry nor a default, so the select row
        // fails on its default value.
        assertEquals( "Invalid:fieldsettingsDefaultValueSelect:A selection needs a default value or an empty option.", texts( validateDialog( select ) ) );
        select.put( "fieldsettingsDefaultValueSelect", "{\"key\":\"c\"}" );
        // The default is given as a JSON object with a key, and "c" is not among the options.
        assertEquals( "Invalid:fieldsettingsDefaultValueSelect:The default value must be one of the options.", texts( validateDialog( select ) ) );
        select.put( "fieldsettingsDefaultValueSelect", "{\"key\":\"b\"}" );
        assertEquals( "", texts( validateDialog( select ) ) );
        // With this select mode, the empty option that would satisfy the rule at 228 is refused on
        // selectstaticoptions.
        select.put( "fieldSettingsSelectMode", "3" );
        select.put( "selectstaticoptions", "[[\"\"],[\"b\"]]" );
        assertEquals( "Invalid:selectstaticoptions:An empty option is not allowed when several options can be chosen.", texts( validateDialog( select ) ) );
    }

    private static UserFieldDefinition<?> definition( String key )
    {
        // Returns null when no registered definition has the key; the cast assumes any match is a
        // user field definition.
        return (UserFieldDefinition<?>)DynamicExtensionManager.getInstance().get( FieldDefinition.class ).stream().filter( d -> d.getFieldKey().equals( key ) ).findFirst().orElse( null );
    }

    @SuppressWarnings( "unchecked" )
    @Test
    public void saveChangesOrderLabelsDefaultsOptionsTypeAndVisibility() throws Exception
    {
        Map<String, String> level = newRow( "level", "SelectString", "Level" );
        level.put( "selectstaticoptions", "[[\"\"],[\"low\"]]" );
        add( newRow( "phone", "Text", "Phone" ), level, newRow( "birthday", "Date", "Birthday" ) );
        UserFieldSettingsManager manager = UserFieldSettingsManager.getInstance();
        EventLog<?> log = EventLog.register( "fieldsettings" );
        UserAccount user = UserManager.getInstance().createUserAccount( "user" );
        user.setValue( (UserField<String>)UsersAndGroups.getFieldByKey( "phone" ), "123" );

        List<Map<String, String>> rows = rows();
        // Only the order changes, from phone, level, birthday, title to the reverse.
        java.util.Collections.reverse( rows );
        int logged = log.getLines().size();
        saveList( rows );
        // The settings follow the saved order, so "title", which came first, is now last.
        assertEquals( List.of( "birthday", "level", "phone", "title" ), manager.getSettings().stream().map( GenericFieldSetting::getKey ).collect( Collectors.toList() ) );
        assertFalse( log.getLines().stream().anyMatch( line -> line.contains( "FieldChanged" ) && line.endsWith( "birthday" ) ) );
        // A pure reorder writes no log line at all, so the log length stays the same.
        assertEquals( logged, log.getLines().size() );

        rows = rows();
        // The definition is kept so the next save can show that adding an option reuses the same
        // object.
        UserFieldDefinition<?> levelDefinition = definition( "level" );
        row( rows, "phone" ).put( "fieldsettingsLabel", "{\"default\":\"Mobile\"}" );
        row( rows, "phone" ).put( "fieldsettingsDefaultValueText", "0049" );
        row( rows, "level" ).put( "selectstaticoptions", "[[\"\"],[\"low\"],[\"high\"]]" );
        row( rows, "title" ).put( "users_visibility", "COMPLETELY_HIDDEN" );
        row( rows, "title" ).put( "users_editability", "NOBODY_CAN_CHANGE" );
        saveList( rows );
        assertEquals( "Mobile", manager.getSetting( "phone" ).getLabels( manager ).get( "default" ) );
        assertEquals( "0049", UsersAndGroups.getFieldByKey( "phone" ).getDefaultValue() );
        assertSame( levelDefinition, definition( "level" ) );
        // Three options after the save: the empty one, "low" and "high".
        assertEquals( 3, manager.getSetting( "level" ).getSelectOptions( null ).size() );
        assertSame( UF_Visibility.COMPLETELY_HIDDEN, title.getVisibility() );
        assertSame( UF_Editability.NOBODY_CAN_CHANGE, title.getEditability() );
        // Completely hiding "title" also takes it out of the text search.
        assertFalse( UserManager.getInstance().getSearchEngine().getSearchTag( "title" ).isIncludeInTextSearch() );
        assertTrue( log.getLines().get( log.getLines().size() - 1 ).contains( "FieldChanged" ) );
        // Changing the label and the default keeps the stored value "123".
        assertEquals( "123", UserManager.getInstance().getUserAccounts().get( 0 ).getValue( UsersAndGroups.getFieldByKey( "phone" ) ) );

        rows = rows();
        UserFieldDefinition<?> phoneDefinition = definition( "phone" );
        row( rows, "phone" ).put( "type", "Number" );
        saveList( rows );
        // A type change replaces the definition object, unlike the option change above.
        assertNotSame( phoneDefinition, definition( "phone" ) );
        // The Number type stores Integer values.
        assertEquals( Integer.class, UsersAndGroups.getFieldByKey( "phone" ).getValueType() );
        // The old text value is removed in the background, so the test waits for it to become
        // null.
        await( () -> UserManager.getInstance().getUserAccounts().get( 0 ).getValue( UsersAndGroups.getFieldByKey( "phone" ) ) == null );
    }

    @SuppressWarnings( "unchecked" )
    @Test
    public void saveWithoutACustomFieldDeletesIt() throws Exception
    {
        add( newRow( "phone", "Text", "Phone" ) );
        UserManager.getInstance().createUserAccount( "user" ).setValue( (UserField<String>)UsersAndGroups.getFieldByKey( "phone" ), "123" );
        List<Map<String, String>> rows = rows();
        rows.remove( row( rows, "phone" ) );
        saveList( rows );

        // Deleting the field removes its setting, its definition, its user field and its written
        // English label "field.phone".
        assertNull( UserFieldSettingsManager.getInstance().getSetting( "phone" ) );
        assertNull( definition( "phone" ) );
        assertNull( UsersAndGroups.getFieldByKey( "phone" ) );
        assertNull( ResourceManager.getInstance().getWrittenLabels( UserFieldSettingsManager.USER_FIELD_TRANSLATIONS.getBundle().getBaseBundleName(), "en" ).getProperty( "field.phone" ) );
        List<String> lines = EventLog.register( "fieldsettings" ).getLines();
        assertTrue( lines.get( lines.size() - 1 ).contains( "FieldDeleted | " ) );
        // The tag removal is asynchronous, so the test waits for it.
        await( () -> UserManager.getInstance().getSearchEngine().getRemovedTags().contains( "phone" ) );
        // A new UserField with the same key and value type reads nothing. This shows the stored
        // data itself was deleted, not just unregistered.
        assertTrue( UserManager.getInstance().getUserAccounts().get( 0 ).getValue( new UserField<>( "phone", null, FieldTypeFactory.custom( null ), String.class ) ) == null );
        // A host field cannot be deleted through the custom-setting path.
        assertThrows( IllegalArgumentException.class, () -> UserFieldSettingsManager.getInstance().deleteCustomSetting( "title" ) );
    }

    private static List<String> keys( List<LocalizedKey> values )
    {
        // An option with an icon is listed as its key plus a space plus its icon path, so one
        // comparison covers both.
        return values.stream().map( value -> value.getKey() + ( value instanceof LocalizedKeyWithIcon ? " " + ((LocalizedKeyWithIcon)value).getIconPath() : "" ) ).collect( Collectors.toList() );
    }

    @Test
    public void defaultChoicesOfSelectFields() throws Exception
    {
        // This extra provider adds "mid" to the default choices of a custom select field.
        FieldSettingsSelectValueProvider values = ( key, properties ) -> List.of( new SelectOption( "mid", "Middle" ) );
        DynamicExtensionManager.getInstance().register( FieldSettingsSelectValueProvider.class, values );
        List<SelectOption> colors = List.of( new SelectOption( "red", "Red", "/icons/red.png" ), new SelectOption( "blue", "Blue" ) );
        // A host select field "color" whose options come from the colors list; getValue returns
        // null because no user value matters here.
        DynamicExtensionManager.getInstance().register( FieldDefinition.class, new SelectUserFieldDefinition<String>( "user.masterdata", new UserField<>( "color", "Color", FieldTypeFactory.custom( null ), String.class ), 50 )
        {
            @Override
            public SelectOption getValue( UserAccount userAccount )
            {
                return null;
            }

            @Override
            public SelectOptionResult getOptions( UserAccount userAccount, String filter, int skip, int take )
            {
                return FieldUtils.getOptions( filter, skip, take, colors );
            }
        } );

        Map<String, String> dialog = new HashMap<>();
        // The dialog carries an empty field list, a custom key and two static options.
        dialog.put( LIST, "[]" );
        dialog.put( "fieldsettingsKey", "level" );
        dialog.put( "fieldsettingsIsCustom", "true" );
        dialog.put( "selectstaticoptions", "[[\"low\"],[\"high\"]]" );
        ConfigStructureSettings settings = new ConfigStructureSettings( new HashMap<>(), dialog );
        // For a custom field, the static options come first in their order, followed by the
        // provider's "mid".
        assertEquals( List.of( "low", "high", "mid" ), keys( provider().getSelectValues( "fieldsettingsDefaultValueSelect", null, settings ) ) );
        // The filter "i" drops "low" and keeps "high" and "mid".
        assertEquals( List.of( "high", "mid" ), keys( provider().getSelectValues( "fieldsettingsDefaultValueSelect", "i", settings ) ) );

        dialog.put( "fieldsettingsKey", "color" );
        dialog.put( "fieldsettingsIsCustom", "false" );
        dialog.put( "duplicate", "false" );
        // For a host select field, only its own options are offered, the provider's "mid" is not
        // added, and the icon path gets the server's base address in front.
        assertEquals( List.of( "red http://localhost:9000/icons/red.png", "blue" ), keys( provider().getSelectValues( "fieldsettingsDefaultValueSelect", "", settings ) ) );
        // With the dialog values in the first map and the second empty, nothing is found, so the
        // dialog values are read from the second map.
        assertEquals( List.of(), keys( provider().getSelectValues( "fieldsettingsDefaultValueSelect", null, new ConfigStructureSettings( dialog, new HashMap<>() ) ) ) );

        // a registered field whose user field has a select type: its options are filtered by the query too
        UserField<String> compass = new UserField<>( "compass", "Compass", FieldTypeFactory.custom( null ), String.class )
        {
            @Override
            public FieldType<String> createFieldType( Object context )
            {
                // The lambda returns all three options whatever the filter is. The single result
                // for "So" therefore shows that the provider filters them itself: "south" matches
                // and "north" and "east" do not.
                return new FieldTypeSelect_String( "compass", () -> "Compass", filter -> List.of( new SelectOption( "north", "North" ), new SelectOption( "south", "South" ), new SelectOption( "east", "East" ) ) );
            }
        };
        DynamicExtensionManager.getInstance().register( UserField.class, compass );
        // The definition is a string definition, yet the default choices come from the select type
        // of the wrapped user field.
        DynamicExtensionManager.getInstance().register( FieldDefinition.class, new StringUserFieldDefinition( "user.masterdata", "fieldtype_string", 60, compass ) );
        dialog.put( "fieldsettingsKey", "compass" );
        assertEquals( List.of( "south" ), keys( provider().getSelectValues( "fieldsettingsDefaultValueSelect", "So", settings ) ) );
    }

    @Test
    public void batchOfLinkAndTextChangesSkipsTheLinkInTheSearchSignal() throws Exception
    {
        // "web" is a Link field, so it has no user field and no search tag of its own.
        add( newRow( "web", "Link", "Web" ), newRow( "phone", "Text", "Phone" ) );
        List<Map<String, String>> rows = rows();
        rows.remove( row( rows, "web" ) );
        row( rows, "phone" ).put( "type", "Number" );
        saveList( rows );
        assertNull( UserFieldSettingsManager.getInstance().getSetting( "web" ) );
        await( () -> UserManager.getInstance().getSearchEngine().getRemovedTags().contains( "phone" ) );
        // The batch sends a removed tag for the retyped "phone" but none for the deleted Link
        // field "web".
        assertFalse( UserManager.getInstance().getSearchEngine().getRemovedTags().contains( "web" ) );
    }
}
