package com.inet.fieldsettings.api.model.nature;

import com.inet.annotations.InternalApi;
import com.inet.field.SelectOption;
import com.inet.fieldsettings.api.model.FieldSettingsType;
import com.inet.fieldsettings.api.model.GenericFieldSetting;

import java.util.List;

/**
 * A GenericFieldNature is a general nature of the field. The main concept of it is to define specialized values
 * that are used by the field settings core and can be defined by the fields.
 * All FieldNatures requires that they are based on a type in {@link FieldSettingsType}.
 *
 */
@InternalApi
public interface GenericFieldNature
{
    /**
     * Compute all selectoptions of this nature, if this field has options.
     * The filter is an optional part of the display value of the option to filter all options, for example by
     * checking if the display value contains the given string.
     * An implementation can handle filtering in a extra way to provide a better ui support.
     *
     * @param filter an optional filter for the option labels
     * @param fieldSetting the field setting of this nature
     * @return a list with the remaining selectoption
     */
    public List<SelectOption> getSelectOptions( String filter, GenericFieldSetting fieldSetting );

    /**
     * @return this type
     */
    public FieldSettingsType getType();

    /**
     * @return true, if a default value configuration is possible
     */
    public boolean canConfigureDefaultValue();

    /**
     * @return true, if a translation configuration is possible
     */
    public boolean canConfigureTranslation();
}
