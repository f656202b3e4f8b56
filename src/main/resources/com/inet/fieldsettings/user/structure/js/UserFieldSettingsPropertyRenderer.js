/**
 * Renderer of the user field list property (type "UserFieldSettingsRenderer"): the generic field list,
 * marked as the list of user fields.
 */
var UserFieldSettingsRenderer = {
    render: function( property, container ) {
        var list = FieldSettingsRenderer.render( property, container );
        list.className += ' userfieldsettings-list';
        list.title = i18n[ 'userfieldsettings.title' ];
        return list;
    }
};
