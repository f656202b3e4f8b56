package com.inet.fieldsettings.api.model.nature;

import com.inet.annotations.InternalApi;
import com.inet.field.ConfigurableDefaultValue;
import com.inet.field.ConfigurableField;

/**
 * A RegisteredNature is a GenericFieldNature that wraps a ConfigurableField object.
 *
 * @param <T> the type of {@link ConfigurableField}
 */
@InternalApi
public abstract class RegisteredNature<T extends ConfigurableField> implements GenericFieldNature
{

    /**
     * @return the {@link ConfigurableField} object
     */
    public abstract T getDefinition();

    @Override
    public boolean canConfigureDefaultValue()
    {
        // Default values can be configured only for definitions that implement
        // ConfigurableDefaultValue.
        return getDefinition() instanceof ConfigurableDefaultValue;
    }

    @Override
    public boolean canConfigureTranslation()
    {
        // Translation is offered only when the definition has a label translation key.
        return getDefinition().getLabelTranslationKey() != null;
    }
}
