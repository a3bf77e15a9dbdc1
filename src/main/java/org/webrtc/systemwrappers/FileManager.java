/*
 * Gives out folder paths under a fixed /sdcard root, creating the media, log and temp folders on
 * first request. It also checks whether paths exist and creates parent directories for file paths.
 * Folder getters return the path with a trailing separator, or an empty string when the folder is
 * absent and cannot be made.
 */
package org.webrtc.systemwrappers;

import android.content.Context;

import java.io.File;

public class FileManager {
    private final String separator;
    private final String mediaFolderName;
    private final String logFolderName;
    private final String tempFolderName;
    private String runningPath;

    public FileManager(final Context ctx) {
        // Fixed root; every path is built by plain concatenation, such as /sdcard/log/.
        runningPath = "/sdcard";
        separator = "/";
        mediaFolderName = "media";
        logFolderName = "log";
        tempFolderName = "temp";
    }

    public String GetRunningPathAndroid() {
        return runningPath;
    }

    public String GetMediaFolderAndroid() {
        final String path = runningPath + separator + mediaFolderName + separator;

        final File mediaFolder = new File(path);
        if (mediaFolder.exists()) {
            return path;
        } else {
            // mkdir creates only the last level, so this succeeds only when the root already
            // exists.
            if (mediaFolder.mkdir()) {
                return path;
            } else {
                return "";
            }
        }
    }

    public String GetOutputLogFolderAndroid() {
        final String path = runningPath + separator + logFolderName + separator;

        final File logFolder = new File(path);
        if (logFolder.exists()) {
            return path;
        } else {
            if (logFolder.mkdir()) {
                return path;
            } else {
                return "";
            }
        }
    }

    public String GetTempFolderAndroid() {
        final String path = runningPath + separator + tempFolderName + separator;

        final File tempFolder = new File(path);
        if (tempFolder.exists()) {
            return path;
        } else {
            if (tempFolder.mkdir()) {
                return path;
            } else {
                return "";
            }
        }
    }

    public boolean IsPathExistsAndroid(final String path) {
        final File temp = new File(path);

        return temp.exists();
    }

    public boolean IsFileExistsAndroid(final String path) {
        final File temp = new File(path);

        // isFile is false for directories, unlike the exists check above.
        return temp.isFile();
    }

    /**
     * Creates the parent directories of a file path: /sdcard/log/a.txt yields /sdcard/log. Returns
     * 0 when they exist or were made, and -1 when mkdirs fails; a path with no separator makes
     * substring throw.
     */
    public int CreateFilePathAndroid(final String path) {
        int retVal = 0;

        final int lastIndexOfSeparator = path.lastIndexOf(separator);

        final String newPath = path.substring(0, lastIndexOfSeparator);
        final File file_path = new File(newPath);

        if (!IsPathExistsAndroid(newPath)) {
            if (!file_path.mkdirs()) {
                retVal = -1;
            }
        }

        return retVal;
    }
}
