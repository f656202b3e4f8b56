/* Stand-in for the host server's API (stubs/): only what the fieldsettings plug-in calls. */
package com.inet.file;

/** A file of an application that the host serves, combined from the parts of plug-ins. */
public class CombinedFileDescription {
    private final String appName;
    private final int order;
    private final String fileName;
    private final FileCombiner.CombinedFile file;

    public CombinedFileDescription( String appName, String fileName, FileCombiner.CombinedFile file ) {
        this( appName, 0, fileName, file );
    }

    public CombinedFileDescription( String appName, int order, String fileName, FileCombiner.CombinedFile file ) {
        this.appName = appName;
        this.order = order;
        this.fileName = fileName;
        this.file = file;
    }

    public String getFileName() {
        return fileName;
    }

    public FileCombiner.CombinedFile getFile() {
        return file;
    }
}
