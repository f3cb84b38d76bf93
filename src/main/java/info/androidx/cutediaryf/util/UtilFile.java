/*
 * Path-based checks for existence and deletion that treat a null or empty path as no file, so
 * callers can pass unset paths without checking them first.
 */
package info.androidx.cutediaryf.util;

import java.io.File;

/**
 * Small file helpers working on paths.
 */
public class UtilFile {

    private UtilFile() {
    }

    /** True when a file or folder exists at the path. */
    public static boolean existsFile(String path) {
        if (path == null || path.equals("")) {
            return false;
        }
        return new File(path).exists();
    }

    /** Deletes the file at the path. True when it is gone afterwards. */
    public static boolean deleteFile(String path) {
        if (path == null || path.equals("")) {
            return false;
        }
        File file = new File(path);
        // A file that is already missing counts as deleted, so a second call still returns true.
        if (!file.exists()) {
            return true;
        }
        return file.delete();
    }
}
