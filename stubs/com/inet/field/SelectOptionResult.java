/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.field;

import java.util.List;

/** A page of select options and the number of all matching ones. */
public class SelectOptionResult {
    private final List<SelectOption> options;
    private final int total;

    public SelectOptionResult( List<SelectOption> options, int total ) {
        this.options = options;
        this.total = total;
    }

    public List<SelectOption> getOptions() {
        return options;
    }

    public int getTotal() {
        return total;
    }
}
