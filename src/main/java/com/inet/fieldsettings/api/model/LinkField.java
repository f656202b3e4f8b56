/*
 * Builds the text and target of link fields from the two pattern properties stored on a setting.
 * Each placeholder in braces is passed to the caller's function, and the value it returns is
 * inserted in its place. The title falls back to the link pattern when no label pattern is set.
 */
package com.inet.fieldsettings.api.model;

import com.inet.annotations.InternalApi;
import com.inet.fieldsettings.api.FieldConstants;
import com.inet.lib.util.StringFunctions;

import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Util class for the link field calculations.
 */
@InternalApi
public class LinkField
{
    /**
     * Matches one brace pair whose content contains no braces and captures that content, so
     * "{a{b}}" yields only the placeholder "b".
     */
    private static final Pattern PLACEHOLDER = Pattern.compile( "\\{([^{}]+)\\}" );

    /**
     * build the label of the link
     * 
     * @param setting the setting
     * @param variableReplacer the replacer for the placeholders
     * @return the label
     */
    public static String buildTitle( GenericFieldSetting setting, Function<String, String> variableReplacer )
    {
        String title = setting.getSpecificProperty( FieldConstants.PROP_LINK_PATTERN_LABEL );
        // An empty label pattern counts as unset, so the link pattern is used as the title
        // instead.
        if( StringFunctions.isEmpty( title ) )
        {
            title = setting.getSpecificProperty( FieldConstants.PROP_LINK_PATTERN_LINK );
        }
        return replacePlaceholders( variableReplacer, title );
    }

    /**
     * build the target of the link
     * 
     * @param setting the setting
     * @param variableReplacer the replacer for the placeholders
     * @return the link
     */
    public static String buildLink( GenericFieldSetting setting, Function<String, String> variableReplacer )
    {
        String link = setting.getSpecificProperty( FieldConstants.PROP_LINK_PATTERN_LINK );
        return replacePlaceholders( variableReplacer, link );
    }

    private static String replacePlaceholders( Function<String, String> variableReplacer, String value )
    {
        StringBuilder result = new StringBuilder();
        // The pattern must be non-null, because Pattern.matcher throws on null. This means at
        // least the link pattern has to be configured.
        Matcher matcher = PLACEHOLDER.matcher( value );
        while( matcher.find() )
        {
            String key = matcher.group( 1 );
            String replacement = variableReplacer.apply( key );
            // A placeholder the function cannot resolve is replaced by nothing. For "{name}: {id}"
            // with name mapped to "A" and id unknown, the result is "A: ".
            if( replacement == null )
            {
                replacement = "";
            }

            // escaping
            replacement = Matcher.quoteReplacement( replacement );

            // After quoteReplacement, a "$" or "\" in a field value is inserted literally rather
            // than read as a group reference.
            matcher.appendReplacement( result, replacement );
        }
        matcher.appendTail( result );
        return result.toString();
    }

}
