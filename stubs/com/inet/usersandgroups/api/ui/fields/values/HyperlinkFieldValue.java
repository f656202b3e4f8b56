/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.usersandgroups.api.ui.fields.values;

/** A link with its text. */
public class HyperlinkFieldValue extends FieldValue {
    private final String text;

    public HyperlinkFieldValue( String link, String text ) {
        super( link );
        this.text = text;
    }

    public String getLink() {
        return (String)getValue();
    }

    public String getText() {
        return text;
    }
}
