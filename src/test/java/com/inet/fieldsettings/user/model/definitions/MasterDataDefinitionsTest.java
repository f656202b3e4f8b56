/*
 * Saves custom link and select fields and checks the values their definitions produce for a user
 * account. Link and label patterns take the user's field values, and unknown placeholders become
 * empty. A link field whose link comes out empty is not visible in the preview. Select options
 * come from the static list followed by a registered value provider, and can be filtered. A user
 * without a value gets the configured default, and the select mode setting decides whether custom
 * or multiple values are allowed.
 */
package com.inet.fieldsettings.user.model.definitions;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.inet.field.SelectOption;
import com.inet.fieldsettings.PluginTestBase;
import com.inet.fieldsettings.api.FieldSettingsSelectValueProvider;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.plugin.DynamicExtensionManager;
import com.inet.usersandgroups.UsersAndGroups;
import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.fields.values.HyperlinkFieldValue;
import com.inet.usersandgroups.api.user.UserAccount;
import com.inet.usersandgroups.api.user.UserManager;

/**
 * J13, J14: the values of link and select fields for a user.
 */
public class MasterDataDefinitionsTest extends PluginTestBase
{
    /**
     * Looked up on each call, since every test starts a new host and manager.
     */
    private static UserFieldSettingsManager manager()
    {
        return UserFieldSettingsManager.getInstance();
    }

    @SuppressWarnings( "unchecked" )
    @Test
    public void linkIsBuiltFromThePatternsWithTheUsersValues()
    {
        Map<String, String> web = newRow( "web", "Link", "Web" );
        // {phone} is replaced by the user's phone value and {userid} by the account ID.
        web.put( "linkPatternLink", "http://my.service.com/widget/{phone}?u={userid}" );
        // {unknown} names no field and becomes empty, so the text for phone 123 is "Call 123".
        web.put( "linkPatternLabel", "Call {phone}{unknown}" );
        Map<String, String> plain = newRow( "plain", "Link", "Plain" );
        plain.put( "linkPatternLink", "http://my.service.com/{phone}" );
        List<Map<String, String>> rows = rows();
        rows.addAll( List.of( newRow( "phone", "Text", "Phone" ), web, plain ) );
        saveList( rows );
        UserAccount user = UserManager.getInstance().createUserAccount( "user" );
        user.setValue( (UserField<String>)UsersAndGroups.getFieldByKey( "phone" ), "123" );

        // With phone 123 the link pattern yields .../widget/123?u= followed by the user's ID.
        HyperlinkFieldValue value = (HyperlinkFieldValue)manager().getDefinitionForSetting( "web" ).getFieldValue( user );
        assertEquals( "http://my.service.com/widget/123?u=" + user.getID(), value.getLink() );
        assertEquals( "Call 123", value.getText() );
        assertFalse( value.isEnabled() );
        assertTrue( value.isVisibleInPreview() );
        // With no user, {phone} becomes empty and, without a label pattern, the text equals the
        // resulting link.
        value = (HyperlinkFieldValue)manager().getDefinitionForSetting( "plain" ).getFieldValue( null );
        assertEquals( "http://my.service.com/", value.getText(), "without a label pattern the link is the title" );

        // The map is the same object held in rows, so this edit is saved; a link made only of an
        // unknown placeholder is empty, which hides the value in the preview.
        web.put( "linkPatternLink", "{unknown}" );
        saveList( rows );
        assertFalse( manager().getDefinitionForSetting( "web" ).getFieldValue( user ).isVisibleInPreview() );
    }

    private static List<String> values( List<SelectOption> options )
    {
        return options.stream().map( SelectOption::getValue ).collect( Collectors.toList() );
    }

    @SuppressWarnings( "unchecked" )
    @Test
    public void selectOptionsValuesAndModes()
    {
        // Registered before the save; its option follows the static ones, as the first options
        // check shows.
        DynamicExtensionManager.getInstance().register( FieldSettingsSelectValueProvider.class, ( key, properties ) -> List.of( new SelectOption( "mid", "Middle" ) ) );
        Map<String, String> level = newRow( "level", "SelectString", "Level" );
        level.put( "selectstaticoptions", "[[\"low\"],[\"high\"]]" );
        // Default value chosen in the dialog, returned for a user with no stored value and for an
        // empty string.
        level.put( "fieldsettingsDefaultValueSelect", "{\"key\":\"low\"}" );
        List<Map<String, String>> rows = rows();
        rows.add( level );
        saveList( rows );
        SelectMasterDataDefinition definition = (SelectMasterDataDefinition)manager().getDefinitionForSetting( "level" );

        assertEquals( List.of( "low", "high", "mid" ), values( definition.getOptions( null, null, 0, 10 ).getOptions() ) );
        // The filter "i" keeps "high" and "mid" and drops "low".
        assertEquals( List.of( "high", "mid" ), values( definition.getOptions( null, "i", 0, 10 ).getOptions() ) );

        UserAccount user = UserManager.getInstance().createUserAccount( "user" );
        assertEquals( "low", definition.getValue( user ).getValue() );
        user.setValue( (UserField<String>)UsersAndGroups.getFieldByKey( "level" ), "high" );
        assertEquals( "high", definition.getValue( user ).getValue() );
        // A JSON option yields its "value" member, while an empty string falls back to the default
        // "low".
        assertEquals( "mid", definition.convertFromString( "{\"value\":\"mid\",\"label\":\"Middle\"}" ) );
        assertEquals( "low", definition.convertFromString( "" ) );

        // With no select mode set, neither custom nor multiple values are allowed.
        assertFalse( definition.allowsCustomValue() || definition.allowsMultipleValues() );
        rows = rows();
        // Mode 2 allows custom values but not multiple values; mode 3, set below on the same map,
        // allows multiple values but not custom ones.
        row( rows, "level" ).put( "fieldSettingsSelectMode", "2" );
        saveList( rows );
        // The definition is fetched again after each save, because its flags are read from the
        // newly saved setting.
        definition = (SelectMasterDataDefinition)manager().getDefinitionForSetting( "level" );
        assertTrue( definition.allowsCustomValue() && !definition.allowsMultipleValues() );
        row( rows, "level" ).put( "fieldSettingsSelectMode", "3" );
        saveList( rows );
        definition = (SelectMasterDataDefinition)manager().getDefinitionForSetting( "level" );
        assertTrue( !definition.allowsCustomValue() && definition.allowsMultipleValues() );
    }
}
