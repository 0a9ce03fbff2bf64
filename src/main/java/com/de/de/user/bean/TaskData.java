package com.de.de.user.bean;

/**
 * A reward task: type "1" = download and try an app (the APK at down_path, package
 * package_name); other types = a reward video task.
 */
public class TaskData {
    /**
     * Compare by value: only "1" is the download task, and null or anything else is the video
     * task.
     */
    private String type;
    private String down_path;
    private String package_name;

    public String getType() {
        return type;
    }

    public String getDown_path() {
        return down_path;
    }

    public String getPackage_name() {
        return package_name;
    }
}
