/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.search.command;

import java.util.Map;

/** A condition on one field; a record without a value in that field never matches. */
public class SearchCondition extends SearchExpression {
    /** How the field's value is compared, as strings. */
    public enum SearchTermOperator {
        StartsWith, Unequals
    }

    private final String fieldKey;
    private final SearchTermOperator operator;
    private final Object value;

    public SearchCondition( String fieldKey, SearchTermOperator operator, Object value ) {
        this.fieldKey = fieldKey;
        this.operator = operator;
        this.value = value;
    }

    @Override
    public boolean matches( Map<String, Object> values ) {
        Object stored = values.get( fieldKey );
        if( stored == null ) {
            return false;
        }
        String text = String.valueOf( stored );
        switch( operator ) {
            case StartsWith:
                return text.startsWith( String.valueOf( value ) );
            default:
                return !text.equals( String.valueOf( value ) );
        }
    }
}
