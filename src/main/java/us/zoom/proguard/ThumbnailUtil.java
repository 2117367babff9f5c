/*
 * Writes a JPEG preview of a video file to a path using the platform's ThumbnailUtils.
 */
package us.zoom.proguard;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Size;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Preview pictures of videos.
 */
public class ThumbnailUtil {

    /** Saves a JPEG of a frame of the video, within width × height; false when none can be made. */
    public static boolean createVideoThumbnail(@NonNull String video, @NonNull String dest, int width, int height,
                                               int quality) {
        // dest is opened, and so created or emptied, before any frame is read; try-with-resources
        // closes it on every path.
        try (FileOutputStream out = new FileOutputStream(dest)) {
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(new File(video), new Size(width, height), null);
            // quality follows Bitmap.compress's range of 0 to 100; a value outside it throws
            // IllegalArgumentException, which the catch turns into false.
            return frame.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
