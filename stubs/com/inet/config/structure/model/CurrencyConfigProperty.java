/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

/** A property holding an amount of money. */
public class CurrencyConfigProperty extends ConfigProperty {
    private final String currencySymbol;

    public CurrencyConfigProperty( int order, String key, String label, String value, String description, String currencySymbol, String placeholder ) {
        super( order, key, "Currency", label, value, description, placeholder );
        this.currencySymbol = currencySymbol;
    }
}
