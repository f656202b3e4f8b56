/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field;

import java.util.List;

/** A page of select options. */
public class SelectOptionResult {
    private final List<SelectOption> options;

    public SelectOptionResult( List<SelectOption> options ) {
        this.options = options;
    }

    public List<SelectOption> getOptions() {
        return options;
    }
}
