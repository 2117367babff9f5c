package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.ZMsgProtos;

import java.util.List;
import java.util.Map;

import us.zoom.proguard.UploadItemInfo;

/**
 * Content handed to a compose box to restore (a draft or a chat app's text): its style items, which
 * carry the attached files' paths, its chat-app previews and the upload details of its files.
 */
public class CommandTextInfo {
    @NonNull
    private final List<ZMsgProtos.FontStyleItem> fontStyleItems;
    @NonNull
    private final List<?> previewItems;
    @NonNull
    private final Map<String, UploadItemInfo> uploadItems;
    private final boolean photoAllowed;

    public CommandTextInfo(@NonNull List<ZMsgProtos.FontStyleItem> fontStyleItems, @NonNull List<?> previewItems,
                           @NonNull Map<String, UploadItemInfo> uploadItems, boolean photoAllowed) {
        this.fontStyleItems = fontStyleItems;
        this.previewItems = previewItems;
        this.uploadItems = uploadItems;
        this.photoAllowed = photoAllowed;
    }

    @NonNull
    public List<ZMsgProtos.FontStyleItem> getFontStyleItems() {
        return fontStyleItems;
    }

    @NonNull
    public List<?> getPreviewItems() {
        return previewItems;
    }

    @NonNull
    public Map<String, UploadItemInfo> getUploadItems() {
        return uploadItems;
    }

    @NonNull
    public Map<String, UploadItemInfo> getUploadInfos() {
        return getUploadItems();
    }

    /** Videos may go with the photos (photos and files mixed in one message). */
    public boolean isPhotoAllowed() {
        return photoAllowed;
    }

    public boolean isMixedSend() {
        return isPhotoAllowed();
    }
}
