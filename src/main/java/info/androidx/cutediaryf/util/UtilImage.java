/*
 * Saves a Bitmap as a PNG file, creating any missing parent folders first and always closing the
 * stream; every failure is reported as false instead of being thrown.
 */
package info.androidx.cutediaryf.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Image helpers.
 */
public class UtilImage {

    private UtilImage() {
    }

    /**
     * Writes the bitmap as PNG to the path, creating the parent folders.
     * quality is passed to Bitmap.compress (PNG ignores it). True on success.
     */
    public static boolean savePicturePng(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // If the folders cannot be created, opening the stream below throws and the catch returns
        // false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when the bitmap could not be written, and that result goes
            // straight back to the caller.
            return bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        } catch (Exception e) {
            Log.e("UtilImage", "savePicturePng " + path, e);
            return false;
        } finally {
            // The finally block runs on success and on failure, so the file handle is released
            // even after a failed compress or write.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
