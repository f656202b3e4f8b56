/*
 * Saves three custom fields, then edits their stored JSON files to add labels and a description in
 * an older layout, and restarts so the manager reads them. It runs the label migration step with
 * German as the default locale and checks the labels written to the translation bundle for "en"
 * and "de". Old values win over current ones, and a field without old values gets its current
 * label and description. No event line may be logged for the untouched field.
 */
package com.inet.fieldsettings.setup;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.inet.classloader.translations.ResourceManager;
import com.inet.classloader.translations.TranslationKey;
import com.inet.field.fieldtypes.FieldTypeFactory;
import com.inet.fieldsettings.PluginTestBase;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.logging.EventLog;
import com.inet.plugin.DynamicExtensionManager;
import com.inet.setupwizard.api.EmptyStepConfig;
import com.inet.setupwizard.api.SetupStep;
import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.ui.fields.FieldDefinition;
import com.inet.usersandgroups.api.ui.fields.user.StringUserFieldDefinition;

/**
 * J11: the label migration step over the stored fields.
 */
public class FieldSettingsLabelsSetupStepTest extends PluginTestBase
{
    /**
     * Bundle of the user field translations; used both as the host title's translation key and to
     * read back the written labels.
     */
    private static final String BUNDLE = UserFieldSettingsManager.USER_FIELD_TRANSLATIONS.getBundle().getBaseBundleName();

    /**
     * The host registers "title", whose label can be translated.
     */
    @Override
    protected void beforeInit()
    {
        // Anonymous subclass whose only change is a translation key for the label, placing "title"
        // in the same bundle as the custom fields.
        DynamicExtensionManager.getInstance().register( FieldDefinition.class, new StringUserFieldDefinition( "user.masterdata", "fieldtype_string", 100, new UserField<>( "title", "Title", FieldTypeFactory.custom( null ), String.class ) )
        {
            @Override
            public TranslationKey getLabelTranslationKey()
            {
                return new TranslationKey( "host", BUNDLE, "en", "field.title" );
            }
        } );
    }

    /**
     * Adds a property to a stored JSON file, as an older version wrote it.
     */
    private void addToStored( String file, String json ) throws Exception
    {
        Path path = dataFolder.resolve( "UserFields/" + file );
        String stored = Files.readString( path );
        // Drops the last character, the object's closing brace, and appends a comma, the property
        // and the brace; this needs the file to end in "}" and to hold at least one property
        // already.
        Files.writeString( path, stored.substring( 0, stored.length() - 1 ) + "," + json + "}" );
    }

    @Test
    public void migrationWritesOldLabelsAndDescriptions() throws Exception
    {
        List<Map<String, String>> rows = rows();
        rows.add( newRow( "phone", "Text", "Phone" ) );
        rows.add( newRow( "room", "Text", "Room" ) );
        rows.add( newRow( "fax", "Text", "Fax" ) );
        saveList( rows );
        // "phone" gets old labels under both "en" and "default", "fax" only under "en", and
        // "title" an old description in its setting file.
        addToStored( "phone/nature", "\"labels\":{\"en\":\"Old phone\",\"default\":\"Old phone\"}" );
        addToStored( "fax/nature", "\"labels\":{\"en\":\"Old fax\"}" );
        addToStored( "title/setting", "\"description\":\"Old title text\"" );
        // Restart so the manager loads the edited files before the step runs.
        restartHost();
        int logged = EventLog.register( "fieldsettings" ).getLines().size();

        SetupStep step = pluginManager.getOptionalInstance( SetupStep.class );
        Locale locale = Locale.getDefault();
        // German as the default locale for the step, which leads to the "de" labels checked below;
        // the finally block restores the previous locale so later tests are unaffected.
        Locale.setDefault( Locale.GERMAN );
        try
        {
            step.execute( new EmptyStepConfig(), new HashMap<>() );
        }
        finally
        {
            Locale.setDefault( locale );
        }
        Properties en = ResourceManager.getInstance().getWrittenLabels( BUNDLE, "en" );
        Properties de = ResourceManager.getInstance().getWrittenLabels( BUNDLE, "de" );
        assertEquals( "Old phone", en.getProperty( "field.phone" ) );
        // The old "default" label is also written for the "de" locale.
        assertEquals( "Old phone", de.getProperty( "field.phone" ) );
        // An old label stored only under "en" is still migrated.
        assertEquals( "Old fax", en.getProperty( "field.fax" ), "an old label held only under en" );
        // "room" has no old labels, so its current label and description are written.
        assertEquals( "Room", en.getProperty( "field.room" ) );
        assertEquals( "Room info", en.getProperty( "field.room.description" ) );
        assertEquals( "Old title text", en.getProperty( "field.title.description" ) );
        List<String> lines = EventLog.register( "fieldsettings" ).getLines();
        // Only lines logged after the step count; none may end with the room key.
        assertFalse( lines.subList( logged, lines.size() ).stream().anyMatch( line -> line.endsWith( "| room" ) ), "room stays untouched" );
    }
}
