/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.plugin;

/** A plug-in that the host loads: help first, then extensions, then init. */
public interface ServerPlugin {
    void registerHelp( HelpProviderContainer helpProviderContainer );
    void registerExtension( ServerPluginManager serverPluginManager );
    void init( ServerPluginManager serverPluginManager );
    void reset();
    void restart();
}
