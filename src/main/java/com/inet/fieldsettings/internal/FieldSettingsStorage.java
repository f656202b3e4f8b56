package com.inet.fieldsettings.internal;

import com.inet.error.PersistenceException;
import com.inet.fieldsettings.api.model.GenericFieldSetting;
import com.inet.fieldsettings.api.model.nature.CustomNature;
import com.inet.lib.json.Json;
import com.inet.lib.json.JsonException;
import com.inet.logging.Logger;
import com.inet.persistence.Persistence;
import com.inet.persistence.PersistenceEntry;
import com.inet.persistence.spi.PersistenceHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Handler for managing data storage of the field settings.
 *
 */
public class FieldSettingsStorage
{
    private PersistenceEntry rootEntry;

    private Logger logger;

    /**
     * Create a new Persistence entry to save/load the field settings.
     *
     * @param path the path that is used to store the settings
     * @param logger to log errors
     */
    public FieldSettingsStorage( String path, Logger logger )
    {
        this.logger = logger;
        this.rootEntry = Persistence.getRecoveryEnabledInstance().resolve( path );
    }

    /**
     * Load all settings.
     * 
     * @return a list of settings
     */
    public List<GenericFieldSetting> loadSettings()
    {
        List<GenericFieldSetting> settings = new ArrayList<>( 20 );
        // An I/O failure aborts the whole load. A child with unreadable JSON is skipped with a
        // warning, so the result may hold fewer settings than there are children.
        rootEntry.getChildren().forEach( entry -> {
            PersistenceEntry settingEntry = entry.resolve( "setting" );
            try (InputStream in = settingEntry.getInputStream())
            {
                settings.add( new Json().fromJson( in, GenericFieldSetting.class ) );
            }
            catch( IOException e )
            {
                throw new PersistenceException( e );
            }
            catch( JsonException e )
            {
                logger.warn( "Found incompatible setting for: " + settingEntry.getName() );
            }
        } );
        return settings;
    }

    /**
     * Save this setting in persistence layer
     *
     * @param setting the setting to save
     */
    public void saveSetting( GenericFieldSetting setting )
    {
        // The setting is written before the nature. If writing the nature fails, the new setting
        // stays stored next to the previous nature.
        PersistenceEntry settingEntry = getSettingEntry( setting.getKey() ).resolve( "setting" );
        try (OutputStream os = settingEntry.getOutputStream())
        {
            new Json().toJson( setting, os );
        }
        catch( IOException e )
        {
            throw new PersistenceException( e );
        }
        if( setting.isCustom() )
        {
            // Only custom settings get a nature entry; the cast relies on isCustom implying a
            // CustomNature.
            saveNature( setting.getKey(), (CustomNature)setting.getNature() );
        }
    }

    private PersistenceEntry getSettingEntry( String key )
    {
        // Every access goes through this encoding, so a key always maps to the same entry name.
        String encodedKey = PersistenceHelper.getName( key );
        return rootEntry.resolve( encodedKey );
    }

    /**
     * Load the nature.
     * 
     * @param key the key of the setting
     * @return the nature or null
     */
    public CustomNature loadNature( String key )
    {
        PersistenceEntry natureEntry = getSettingEntry( key ).resolve( "nature" );
        // A JSON error returns null with a warning, while an I/O error throws
        // PersistenceException.
        try (InputStream in = natureEntry.getInputStream())
        {
            return new Json().fromJson( in, CustomNature.class );
        }
        catch( IOException e )
        {
            throw new PersistenceException( e );
        }
        catch( JsonException e )
        {
            logger.warn( "cannot load nature for setting of: " + key );
            logger.warn( e );
            return null;
        }
    }

    /**
     * Save this nature in persistence layer
     *
     * @param key the key of the setting
     * @param nature the nature from custom field
     */
    private void saveNature( String key, CustomNature nature )
    {
        PersistenceEntry natureEntry = getSettingEntry( key ).resolve( "nature" );
        try (OutputStream os = natureEntry.getOutputStream())
        {
            new Json().toJson( nature, os );
        }
        catch( IOException e )
        {
            throw new PersistenceException( e );
        }
    }

    /**
     * Delete this setting directory.
     * 
     * @param setting the setting to delete
     */
    public void deleteSetting( GenericFieldSetting setting )
    {
        // Deleting the whole tree removes the setting and its nature together.
        getSettingEntry( setting.getKey() ).deleteTree();
    }
}
