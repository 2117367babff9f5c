/*
 * Exposes the checks and dialogs of FileSizeChecker under check and show names. Every method
 * forwards unchanged, so the results, the dialogs and the no-messenger fallback are exactly those
 * of FileSizeChecker. The messenger context comes from the constructor, so each instance follows
 * its own messenger's policy, not the team chat's shared one.
 */
package us.zoom.proguard;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The meeting compose bar's names for the file-transfer policy, which FileSizeChecker holds.
 */
public class FileTransferPolicy extends FileSizeChecker {

    public FileTransferPolicy(@NonNull MessengerInst messengerInst) {
        super(messengerInst);
    }

    public boolean checkFileType(@Nullable Activity activity, @Nullable String extension, @Nullable String targetJid) {
        return canAccessFile(activity, extension, targetJid);
    }

    public boolean checkFile(@Nullable Activity activity, @Nullable String sessionId, @Nullable String path,
            boolean quiet) {
        // With quiet true, nothing is shown even on a refusal. No size is checked here, so callers
        // use checkFileSize for that.
        return canAccessFileInSession(activity, sessionId, path, quiet);
    }

    public boolean checkFileSize(long size) {
        return isSizeAllowed(size);
    }

    public boolean checkExternalFileSize(long size) {
        return isExternalSizeAllowed(size);
    }

    public boolean checkFilePath(@Nullable String path) {
        return isAllowedFile(path);
    }

    public boolean checkExternalFile(@Nullable String path) {
        return isExternalFileAllowed(path);
    }

    public void showFileLimitDialog(@Nullable Activity activity) {
        showSizeExceeded(activity);
    }

    public void showExternalFileLimitDialog(@Nullable Activity activity) {
        showExternalFileBlocked(activity);
    }
}
