package us.zoom.proguard;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfEngine;

import java.io.File;

import us.zoom.videomeetings.R;

/**
 * The meeting's file-transfer policy, set by the account's admin: which file types may be sent,
 * and how large a file may be, to anyone and to external users. A refused file type shows its
 * dialog at once; for sizes, the caller shows the limit dialog.
 */
public class FileTransferPolicy {

    private static ConfEngine engine() {
        return ConfInstManager.getInstance().getConfApp();
    }

    /** The file type may be sent (to the target, when one is given); else says so. */
    public boolean checkFileType(@Nullable Activity activity, @Nullable String extension, @Nullable String targetJid) {
        if (engine().isFileTypeAllowed(extension)) {
            return true;
        }
        if (activity != null) {
            DialogUtil.showMessageDialog(activity, null, activity.getString(R.string.zm_msg_file_type_not_allowed));
        }
        return false;
    }

    /** The file's type may be sent in the session; else says so. The policy has no use for option. */
    public boolean checkFile(@Nullable Activity activity, @Nullable String sessionId, @Nullable String path,
            boolean option) {
        String name = path == null ? "" : new File(path).getName();
        int dot = name.lastIndexOf('.');
        return checkFileType(activity, dot < 0 ? "" : name.substring(dot + 1), null);
    }

    public boolean checkFileSize(long size) {
        return size <= engine().getMaxFileSize();
    }

    public boolean checkExternalFileSize(long size) {
        return size <= engine().getMaxExternalFileSize();
    }

    /** The file at the path is small enough to send. */
    public boolean checkFilePath(@Nullable String path) {
        return path != null && checkFileSize(new File(path).length());
    }

    /** The file at the path is small enough to send to an external user. */
    public boolean checkExternalFile(@Nullable String path) {
        return path != null && checkExternalFileSize(new File(path).length());
    }

    public void showFileLimitDialog(@Nullable Activity activity) {
        if (activity != null) {
            DialogUtil.showMessageDialog(activity, null, activity.getString(R.string.zm_msg_file_too_large));
        }
    }

    public void showExternalFileLimitDialog(@Nullable Activity activity) {
        if (activity != null) {
            DialogUtil.showMessageDialog(activity, null, activity.getString(R.string.zm_msg_file_too_large_external));
        }
    }
}
