/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.plugin;

import java.util.ArrayList;
import java.util.List;

import com.inet.plugin.help.ConfigHelpProvider;

/** Collects the help providers that plug-ins add. */
public class HelpProviderContainer {
    private final List<ConfigHelpProvider> providers = new ArrayList<>();

    public void add( ConfigHelpProvider provider ) {
        providers.add( provider );
    }

    public List<ConfigHelpProvider> getProviders() {
        return providers;
    }
}
