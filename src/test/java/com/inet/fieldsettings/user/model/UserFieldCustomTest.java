/*
 * Saves four custom fields of different types through the list screen and checks the field types
 * and labels that the users and groups API then returns for them. The select field keeps its
 * static options, a date field honours the ignore-timezone flag while a date-time field keeps the
 * time zone, and a multi-line text field is a custom string field.
 */
package com.inet.fieldsettings.user.model;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.inet.field.fieldtypes.FieldTypeDate;
import com.inet.field.fieldtypes.FieldTypeSelect_String;
import com.inet.field.fieldtypes.FieldTypeString;
import com.inet.fieldsettings.PluginTestBase;
import com.inet.usersandgroups.UsersAndGroups;
import com.inet.usersandgroups.api.UserField;

/**
 * J15: the field types of custom user fields.
 */
public class UserFieldCustomTest extends PluginTestBase
{
    @Test
    public void typesDefaultsAndLabels()
    {
        Map<String, String> level = newRow( "level", "SelectString", "Level" );
        // Two static options, one of them empty; both count in the size checked below.
        level.put( "selectstaticoptions", "[[\"\"],[\"low\"]]" );
        Map<String, String> day = newRow( "day", "Date", "Day" );
        // With this flag set, the "day" field's date type must report no time zone.
        day.put( "fieldSettingsIgnoreTimezone", "TRUE" );
        List<Map<String, String>> rows = rows();
        rows.addAll( List.of( level, day, newRow( "meeting", "DateTime", "Meeting" ), newRow( "notes", "MultiLineText", "Notes" ) ) );
        saveList( rows );

        UserField<?> field = UsersAndGroups.getFieldByKey( "level" );
        assertEquals( 2, ((FieldTypeSelect_String)field.getFieldType()).getSelectOptions( false ).size() );
        assertEquals( "Level", field.getLabel() );
        assertFalse( ((FieldTypeDate)UsersAndGroups.getFieldByKey( "day" ).getFieldType()).withTimezone() );
        // DateTime without the flag keeps the time zone.
        assertTrue( ((FieldTypeDate)UsersAndGroups.getFieldByKey( "meeting" ).getFieldType()).withTimezone() );
        // A multi-line text field uses the plain string field type and is marked custom.
        assertTrue( UsersAndGroups.getFieldByKey( "notes" ).getFieldType() instanceof FieldTypeString );
        assertTrue( UsersAndGroups.getFieldByKey( "notes" ).isCustomField() );
    }
}
