/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

import java.util.List;

/** A property holding a table of rows with the given columns. */
public class TableConfigProperty extends ConfigProperty {
    private final List<List<String>> rows;
    private final ConfigProperty[] columns;
    private final int[] columnWidths;
    private final ConfigAction[] actions;
    private boolean sortable;

    public TableConfigProperty( int order, String key, String type, String label, String value, List<List<String>> rows, ConfigProperty[] columns, int[] columnWidths, ConfigAction[] actions, String description ) {
        super( order, key, type, label, value, description, null );
        this.rows = rows;
        this.columns = columns;
        this.columnWidths = columnWidths;
        this.actions = actions;
    }

    public List<List<String>> getRows() {
        return rows;
    }

    public void setSortable( boolean sortable ) {
        this.sortable = sortable;
    }
}
