/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui.fields.user;

import com.inet.field.SelectOption;
import com.inet.field.SelectOptionResult;
import com.inet.usersandgroups.api.UserField;
import com.inet.usersandgroups.api.user.UserAccount;

/** A user field whose values are chosen from options. */
public abstract class SelectUserFieldDefinition<T> extends UserFieldDefinition<T> {
    public SelectUserFieldDefinition( String groupKey, UserField<T> field, int priority ) {
        super( groupKey, field, "fieldtype_select", priority );
    }

    /** @return the option the user holds */
    public abstract SelectOption getValue( UserAccount userAccount );

    /** @return the options for that user that match the filter, paged */
    public abstract SelectOptionResult getOptions( UserAccount userAccount, String filter, int skip, int take );

    /** @return whether the user may enter a value that is no option */
    public boolean allowsCustomValue() {
        return false;
    }

    /** @return whether the user may choose several options */
    public boolean allowsMultipleValues() {
        return false;
    }
}
