/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui.fields.user;

import java.util.Currency;

import com.inet.usersandgroups.api.UserField;

/** A user field with values of type Double. */
public class CurrencyUserFieldDefinition extends UserFieldDefinition<Double> {
    public CurrencyUserFieldDefinition( String groupKey, UserField<Double> field, int priority ) {
        super( groupKey, field, "fieldtype_currency", priority );
    }

    /** @return the currency of amounts, from the setting {@code host.currency} (default EUR) */
    public static Currency getCurrency() {
        return Currency.getInstance( System.getProperty( "host.currency", "EUR" ) );
    }
}
