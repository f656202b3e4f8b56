/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.plugin;

/** Code that runs only when a named plug-in is loaded. */
public abstract class Executable {
    public abstract void execute();
}
