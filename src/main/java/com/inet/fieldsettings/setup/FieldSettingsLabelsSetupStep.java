/*
 * Runs a setup wizard step that rewrites user field labels and descriptions into a JSON form keyed
 * by language. execute casts the step configuration and calls migrateLabels, which walks every
 * setting of the UserFieldSettingsManager and writes each rewritten map back with updateSetting.
 * Custom fields with labels get their labels map stored as JSON under fieldsettingsLabel and their
 * description wrapped as a default entry. Other fields get only the description rewritten.
 */
package com.inet.fieldsettings.setup;

import com.inet.fieldsettings.api.AbstractFieldSettingsManager;
import com.inet.fieldsettings.api.model.nature.CustomNature;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.lib.json.Json;
import com.inet.setupwizard.api.AutoSetupStep;
import com.inet.setupwizard.api.EmptyStepConfig;
import com.inet.setupwizard.api.InfoMessageGetter;
import com.inet.setupwizard.api.SetupStepPriority;
import com.inet.setupwizard.api.StepConfiguration;
import com.inet.setupwizard.api.StepExecutionException;
import com.inet.setupwizard.api.StepKey;
import com.inet.shared.utils.Version;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * Automatic setup step tied to migration version 22.10.
 */
public class FieldSettingsLabelsSetupStep extends AutoSetupStep {

    /**
     * Key of this step
     */
    public static final StepKey STEP_KEY = new StepKey("fieldsettings.labels");

    @Override
    public StepKey stepKey()
    {
        return STEP_KEY;
    }

    @Override
    public String getStepDisplayName()
    {
        return AbstractFieldSettingsManager.BASE_TRANSLATIONS.getMsg("setup.labels.displayname");
    }

    public InfoMessageGetter executionInfo( EmptyStepConfig stepConfig )
    {
        return () -> AbstractFieldSettingsManager.BASE_TRANSLATIONS.getMsg("setup.labels.executioninfo");
    }

    @Override
    public boolean hasPendingTasks() {
        // Pending work is reported unconditionally; the step does not check whether labels were
        // already migrated.
        return true;
    }

    @Override
    public Version getMigrationVersion() {
        return new Version("22.10");
    }

    /**
     * Each setting is written back from its own toMap output, so its other properties are passed
     * on unchanged apart from the keys put here.
     */
    public void migrateLabels(EmptyStepConfig stepConfig, Map<String, String> params) throws StepExecutionException {
        UserFieldSettingsManager manager = UserFieldSettingsManager.getInstance();
        // Migrate the user labels
        manager.getSettings().forEach(field -> {
            if ( field.isCustom() ) {
                Map<String, String> labels = ((CustomNature) field.getNature()).getLabels();
                // A custom field with null labels is skipped entirely, so its description is not
                // rewritten either.
                if ( labels != null ) {
                    // With English present and the JVM default language missing, the "default"
                    // label, if there is one, is copied. Labels {"en","default"} on a "de" system
                    // gain "de" equal to "default".
                    if ( labels.containsKey( "en" ) ) {
                        String defaultLanguage = Locale.getDefault().getLanguage();
                        if ( !labels.containsKey( defaultLanguage ) && labels.get( "default" ) != null ) {
                            labels.put( defaultLanguage,
                                labels.get( "default" ) );
                        }
                    }
                    Map<String, String> map = field.toMap( manager );
                    // The labels, including any default-language entry copied above, are stored as
                    // a JSON object string.
                    map.put( "fieldsettingsLabel", new Json().toJson( labels ) );
                    // The plain description is wrapped as a one-entry map, so a description Room
                    // becomes {"default":"Room"} in JSON.
                    map.put( "description", new Json().toJson(Collections.singletonMap("default", field.getDescription())) );
                    manager.updateSetting( field.getKey(), map );
                }
            } else {
                // Non-custom fields keep their labels untouched and only get the description in
                // the same default-keyed JSON form.
                Map<String, String> map = field.toMap( manager );
                map.put( "description", new Json().toJson( Collections.singletonMap( "default", field.getDescription() ) ) );
                manager.updateSetting( field.getKey(), map );
            }
        });
    }

    @Override
    public SetupStepPriority getPriority()
    {
        return new SetupStepPriority( 8122 );
    }

    @Override
    public InfoMessageGetter getExecutionInfoMessage( StepConfiguration stepConfig )
    {
        // Both this method and execute cast to EmptyStepConfig, so any other configuration type
        // fails with a ClassCastException.
        return executionInfo( (EmptyStepConfig)stepConfig );
    }

    @Override
    public void execute(StepConfiguration stepConfig, Map params) throws StepExecutionException {
        migrateLabels((EmptyStepConfig)stepConfig, params);

    }

}
