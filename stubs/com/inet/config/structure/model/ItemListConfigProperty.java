/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

import java.util.List;
import java.util.Map;

/** A property holding a list of rows, each edited through a row action. */
public class ItemListConfigProperty extends ConfigProperty {
    private List<Map<String, String>> listValue;
    private ConfigRowAction[] rowActions;
    private ConfigCondition deleteDisabledCondition;
    private boolean reloadAfterRowDeletion;
    private boolean manuallySortable;
    private boolean duplicatePossible;

    public ItemListConfigProperty( int order, String key, String type, String label, List<Map<String, String>> value, ConfigRowAction[] rowActions ) {
        super( order, key, type, label, null, null, null );
        this.listValue = value;
        this.rowActions = rowActions;
    }

    public List<Map<String, String>> getListValue() {
        return listValue;
    }

    public void setValue( List<Map<String, String>> value ) {
        this.listValue = value;
    }

    public ConfigRowAction[] getRowActions() {
        return rowActions;
    }

    public void setRowActions( ConfigRowAction[] rowActions ) {
        this.rowActions = rowActions;
    }

    public void setDeleteDisabledCondition( ConfigCondition condition ) {
        this.deleteDisabledCondition = condition;
    }

    public void setReloadAfterRowDeletion( boolean reload ) {
        this.reloadAfterRowDeletion = reload;
    }

    public void setManuallySortable( boolean sortable ) {
        this.manuallySortable = sortable;
    }

    public void setDuplicatePossible( boolean duplicatePossible ) {
        this.duplicatePossible = duplicatePossible;
    }
}
