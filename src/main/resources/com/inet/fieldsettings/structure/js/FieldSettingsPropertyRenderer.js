/**
 * Renderer of the field list property (type "FieldSettingsRenderer"): one list entry per row, with the
 * row's icon, label, key, data type and description. Texts come from i18n (LanguageResources).
 */
var FieldSettingsRenderer = {
    /**
     * @param rows the rows of the property, maps with fieldIcon, fieldLabel, fieldsettingsKey, type, previewDescription
     * @return the entries to show
     */
    entries: function( rows ) {
        return ( rows || [] ).map( function( row ) {
            return {
                icon: row.fieldIcon,
                title: row.fieldLabel || row.fieldsettingsKey,
                subtitle: i18n[ 'fieldsettings.key' ] + ': ' + row.fieldsettingsKey + ', ' + i18n[ 'fieldsettings.type' ] + ': ' + row.type,
                description: row.previewDescription || ''
            };
        } );
    },

    /**
     * @param property the property, its value the list of rows
     * @param container the element to render into
     * @return the list element
     */
    render: function( property, container ) {
        var list = document.createElement( 'ul' );
        list.className = 'fieldsettings-list';
        var entries = FieldSettingsRenderer.entries( property.value );
        if( entries.length === 0 ) {
            list.appendChild( FieldSettingsRenderer.element( 'li', 'fieldsettings-empty', i18n[ 'fieldsettings.empty' ] ) );
        }
        entries.forEach( function( entry ) {
            var item = FieldSettingsRenderer.element( 'li', 'fieldsettings-row', '' );
            item.appendChild( FieldSettingsRenderer.element( 'span', 'fieldsettings-icon ' + entry.icon, '' ) );
            item.appendChild( FieldSettingsRenderer.element( 'span', 'fieldsettings-title', entry.title ) );
            item.appendChild( FieldSettingsRenderer.element( 'span', 'fieldsettings-subtitle', entry.subtitle ) );
            item.appendChild( FieldSettingsRenderer.element( 'span', 'fieldsettings-description', entry.description ) );
            list.appendChild( item );
        } );
        container.appendChild( list );
        return list;
    },

    element: function( tag, className, text ) {
        var element = document.createElement( tag );
        element.className = className;
        element.textContent = text;
        return element;
    }
};
