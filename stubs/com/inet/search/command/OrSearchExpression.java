/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.search.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Matches if any of its expressions matches. */
public class OrSearchExpression extends SearchExpression {
    private final List<SearchExpression> expressions = new ArrayList<>();

    public void add( SearchExpression expression ) {
        expressions.add( expression );
    }

    @Override
    public boolean matches( Map<String, Object> values ) {
        return expressions.stream().anyMatch( e -> e.matches( values ) );
    }
}
