/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.search;

/** A tag of the search: a field that the search indexes. */
public class SearchTag {
    private final String name;
    private boolean includeInTextSearch = true;

    public SearchTag( String name ) {
        this.name = name;
    }

    public boolean isIncludeInTextSearch() {
        return includeInTextSearch;
    }

    public void setIncludeInTextSearch( boolean include ) {
        this.includeInTextSearch = include;
    }
}
