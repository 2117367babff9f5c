/*
 * Decides whether a file may be sent by asking the messenger of one context for its allowed
 * extensions and size limits, and shows an alert for a refusal. With no messenger, every check
 * passes. Size checks compare File.length against the internal or external limit. The path checks
 * combine the type check and the size check. One shared instance serves the team chat.
 */
package us.zoom.proguard;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.io.File;

import us.zoom.videomeetings.R;

/**
 * The admin's file-transfer policy of one messenger: which file types may be sent, and how large
 * files may be (smaller to people outside the organization). Refusals are told in a dialog.
 */
public class FileSizeChecker {
    /**
     * Built once when the class loads, from the instance of MessengerProvider; getChecker always
     * returns this same object.
     */
    private static final FileSizeChecker teamChat = new FileSizeChecker(MessengerProvider.getInstance());
    @NonNull
    private final CallbackContext messengerInst;

    public FileSizeChecker(@NonNull CallbackContext messengerInst) {
        this.messengerInst = messengerInst;
    }

    /** The team chat's policy. */
    @NonNull
    public static FileSizeChecker getChecker() {
        return teamChat;
    }

    /** Whether files with this extension may be sent (to jid, if given); a refusal is shown. */
    public boolean canAccessFile(@Nullable Activity activity, @Nullable String ext, @Nullable String jid) {
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        // The extension goes to the messenger as given, null included.
        if (zoomMessenger == null || zoomMessenger.isFileExtensionAllowed(ext)) {
            return true;
        }
        DialogUtil.showAlert(activity, null, activity == null ? null : activity.getString(R.string.zm_msg_file_type_not_allowed));
        return false;
    }

    /** Whether the file may be sent in the chat: it is there and of an allowed type; a refusal is shown unless quiet. */
    public boolean canAccessFileInSession(@Nullable Activity activity, @Nullable String sessionId, @Nullable String path,
                                          boolean quiet) {
        // A null path, a folder or a file that does not exist is refused before any policy check,
        // and with no dialog even when quiet is false.
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        // Quiet mode checks the type without a dialog. Otherwise canAccessFile checks it and shows
        // the refusal. Neither branch checks the size.
        return quiet ? isFileTypeAllowed(path) : canAccessFile(activity, MimeFileUtil.getExtension(path), sessionId);
    }

    public boolean isSizeAllowed(long size) {
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        // The limit is inclusive: a size equal to getMaxFileSize(false) passes, and one byte more
        // fails.
        return zoomMessenger == null || size <= zoomMessenger.getMaxFileSize(false);
    }

    public boolean isExternalSizeAllowed(long size) {
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        return zoomMessenger == null || size <= zoomMessenger.getMaxFileSize(true);
    }

    /** The file is of an allowed type and size. */
    public boolean isAllowedFile(@Nullable String path) {
        // File.length is 0 for a missing file, so a missing path passes the size check and is
        // judged by its extension alone.
        return path != null && isFileTypeAllowed(path) && isSizeAllowed(new File(path).length());
    }

    /** The file is of an allowed type and size for people outside the organization. */
    public boolean isExternalFileAllowed(@Nullable String path) {
        return path != null && isFileTypeAllowed(path) && isExternalSizeAllowed(new File(path).length());
    }

    public void showSizeExceeded(@Nullable Activity activity) {
        DialogUtil.showAlert(activity, null, activity == null ? null : activity.getString(R.string.zm_msg_file_too_large));
    }

    public void showExternalFileBlocked(@Nullable Activity activity) {
        DialogUtil.showAlert(activity, null, activity == null ? null : activity.getString(R.string.zm_msg_file_too_large_external));
    }

    private boolean isFileTypeAllowed(@NonNull String path) {
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        return zoomMessenger == null || zoomMessenger.isFileExtensionAllowed(MimeFileUtil.getExtension(path));
    }
}
