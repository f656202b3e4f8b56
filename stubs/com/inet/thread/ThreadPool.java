/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.thread;

/** Runs jobs on threads of their own. */
public class ThreadPool {
    public static final ThreadPool DEFAULT = new ThreadPool();

    public void startMainThread( Runnable job, BaseRunnableSession session ) {
        new Thread( job, "ThreadPool job" ).start();
    }
}
