/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.config.structure.model;

/** A group of categories on the config screen. */
public class ConfigGroup {
}
