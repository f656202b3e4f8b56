/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.thread;

/** The session a background job runs in. */
public class BaseRunnableSession {
}
