/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

/** A condition tree over the values of a row. */
public class ConfigCondition {
    /** The operation of a node. */
    public enum Operation {
        And, Or, Not, Equals
    }

    protected Operation operation;
    protected Object[] args;

    public ConfigCondition( Operation operation, Object... args ) {
        this.operation = operation;
        this.args = args;
    }
}
