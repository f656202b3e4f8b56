/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.search.command;

import java.util.Map;

/** A part of a search that a record matches or not. */
public abstract class SearchExpression {
    /**
     * @param values the record's field values by key
     * @return whether the record matches
     */
    public abstract boolean matches( Map<String, Object> values );
}
