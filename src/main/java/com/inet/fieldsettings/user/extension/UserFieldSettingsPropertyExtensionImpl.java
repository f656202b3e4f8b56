/*
 * Contributes two select properties to the field settings configuration model, one for the
 * visibility and one for the editability of user fields. Their options are built from every
 * UF_Visibility and UF_Editability value, and they default to visible-for-all and
 * users-can-change. A condition links them so that editability is enabled only while visibility is
 * not completely hidden. The property keys "users_visibility" and "users_editability" appear in
 * both addProperties and addConditions, so a rename must change both methods.
 */
package com.inet.fieldsettings.user.extension;

import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.LocalizedKey;
import com.inet.config.structure.model.SelectConfigProperty;
import com.inet.config.structure.provider.ConditionGenerator;
import com.inet.fieldsettings.user.UserFieldSettingsManager;
import com.inet.usersandgroups.api.ui.fields.user.UF_Editability;
import com.inet.usersandgroups.api.ui.fields.user.UF_Visibility;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Default implementation of the {@link UserFieldSettingsPropertyExtension}
 *
 */
public class UserFieldSettingsPropertyExtensionImpl implements UserFieldSettingsPropertyExtension
{

    @Override
    public void addProperties( List<ConfigProperty> propertyList )
    {
        // Each option uses the constant's toString as its stored value and its label as display
        // text; the default and the condition value compare against that same toString form.
        List<LocalizedKey> visibilityOptions = UF_Visibility.values().stream()
                .map( visibility -> new LocalizedKey( visibility.toString(), visibility.getLabel() ) )
                .collect( Collectors.toList() );
        propertyList.add(
                new SelectConfigProperty( 0, "users_visibility", "SimpleText",
                        UserFieldSettingsManager.USER_TRANSLATIONS.getMsg( "fields.user.visibility" ), UF_Visibility.VISIBLE_FOR_ALL.toString(),
                        "", visibilityOptions ) );

        List<LocalizedKey> editabilityOptions = UF_Editability.values().stream()
                .map( editability -> new LocalizedKey( editability.toString(), editability.getLabel() ) )
                .collect( Collectors.toList() );
        propertyList.add(
                new SelectConfigProperty( 0, "users_editability", "SimpleText",
                        UserFieldSettingsManager.USER_TRANSLATIONS.getMsg( "fields.user.editability" ),
                        UF_Editability.USERS_CAN_CHANGE.toString(), "", editabilityOptions ) );

    }

    @Override
    public void addConditions( ArrayList<ConfigConditionAction> conditionAction )
    {
        ConditionGenerator conditionGenerator = new ConditionGenerator();
        // The condition reads: enable users_editability when NOT (users_visibility equals
        // COMPLETELY_HIDDEN); choosing any other visibility keeps editability enabled.
        conditionAction.add(conditionGenerator.enableActionFor(conditionGenerator.createCondition()
                .not(conditionGenerator.createCondition()
                        .property("users_visibility")
                        .equals()
                        .value(UF_Visibility.COMPLETELY_HIDDEN.toString())), "users_editability"));
    }

    @Override
    public int getOrder()
    {
        return 10;
    }
}
