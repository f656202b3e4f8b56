/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.search.command;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** A search: a record must match all expressions. */
public class SearchCommand {
    private final List<SearchExpression> expressions;

    public SearchCommand( SearchExpression... expressions ) {
        this.expressions = Arrays.asList( expressions );
    }

    public boolean matches( Map<String, Object> values ) {
        return expressions.stream().allMatch( e -> e.matches( values ) );
    }
}
