/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.provider;

import com.inet.config.structure.model.ConfigCondition;
import com.inet.config.structure.model.ConfigConditionAction;

/** Builds condition trees over the values of a row and the actions that depend on them. */
public class ConditionGenerator {

    /** A condition under construction: {@code property( key ).equals().value( v )}, or, and, not. */
    public static class Condition extends ConfigCondition {
        private String property;

        Condition() {
            super( null );
        }

        public Condition property( String key ) {
            this.property = key;
            return this;
        }

        public Condition equals() {
            operation = Operation.Equals;
            return this;
        }

        public Condition value( String value ) {
            args = new Object[] { property, value };
            return this;
        }

        public Condition or( ConfigCondition... conditions ) {
            return combine( Operation.Or, conditions );
        }

        public Condition and( ConfigCondition... conditions ) {
            return combine( Operation.And, conditions );
        }

        public Condition not( ConfigCondition condition ) {
            return combine( Operation.Not, condition );
        }

        private Condition combine( Operation operation, ConfigCondition... conditions ) {
            this.operation = operation;
            this.args = conditions;
            return this;
        }
    }

    public Condition createCondition() {
        return new Condition();
    }

    public ConfigConditionAction enableActionFor( ConfigCondition condition, String propertyKey ) {
        return new ConfigConditionAction( "enable", condition, propertyKey );
    }

    public ConfigConditionAction visibleActionFor( ConfigCondition condition, String propertyKey ) {
        return new ConfigConditionAction( "visible", condition, propertyKey );
    }
}
