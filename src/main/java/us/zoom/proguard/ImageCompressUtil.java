/*
 * Fits a picture from a path or a Uri under maxBytes. A picture already small enough is copied
 * unchanged; a larger one is decoded and written again, halving its width and height after each
 * try. The destination's name decides PNG or JPEG. Every failure, including a picture that cannot
 * be decoded, returns false.
 */
package us.zoom.proguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import us.zoom.libtools.utils.ZmMimeTypeUtils;

/**
 * Makes pictures small enough to send: a picture within the size is copied as it is, a larger one
 * is scaled down and saved again (PNG as PNG, others as JPEG) until it fits.
 */
public class ImageCompressUtil {

    public static boolean compressImage(@NonNull String src, @NonNull String dest, int maxBytes) {
        // The limit is inclusive: a file of exactly maxBytes is copied without being decoded.
        if (new File(src).length() <= maxBytes) {
            return FileCopyUtil.copyFile(src, dest);
        }
        return save(BitmapFactory.decodeFile(src), dest, maxBytes);
    }

    public static boolean compressImageFromUri(@NonNull Context context, @NonNull Uri uri, @NonNull String dest,
                                               int maxBytes) {
        if (!FileCopyUtil.copyFileFromUri(context, uri, dest)) {
            return false;
        }
        // The Uri is copied first so its size can be read; an oversized copy is then decoded and
        // rewritten in place under the same name.
        return new File(dest).length() <= maxBytes || save(BitmapFactory.decodeFile(dest), dest, maxBytes);
    }

    /** The picture's MIME type from its name, or null. */
    @Nullable
    public static String getMimeType(@Nullable String path) {
        ZmMimeTypeUtils.MimeTypeInfo info = ZmMimeTypeUtils.getMimeTypeInfo(path);
        return info == null ? null : info.mimeType;
    }

    @Nullable
    public static String getImageMimeType(@Nullable String path) {
        return getMimeType(path);
    }

    private static boolean save(@Nullable Bitmap bitmap, @NonNull String dest, int maxBytes) {
        Bitmap.CompressFormat format = dest.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // Stops when the picture failed to decode or cannot be halved further (width 1). For
        // example, a 4000x3000 picture that is too large is tried again at 2000x1500, then
        // 1000x750, and so on.
        while (bitmap != null && bitmap.getWidth() > 1) {
            try (OutputStream out = new FileOutputStream(dest)) {
                // 85 is the JPEG quality; PNG ignores it.
                bitmap.compress(format, 85, out);
            } catch (IOException e) {
                return false;
            }
            if (new File(dest).length() <= maxBytes) {
                return true;
            }
            // The height is kept at least 1, since createScaledBitmap rejects a zero size; the
            // width stays above 0 because the loop runs only while it is over 1.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, Math.max(1, bitmap.getHeight() / 2), true);
        }
        return false;
    }
}
