/*
 * Bundles a message with the activity whose strings label its menu entries. Instances come only
 * from create, which settles the nullable link flag.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.mm.MMMessageItem;

import us.zoom.uicommon.activity.ZMActivity;

/**
 * The message a menu is built for, on the screen's activity, with whether chat links are on.
 */
public class MessageMenuSource {
    final int messageType;
    @NonNull
    final MMMessageItem messageItem;
    @NonNull
    final ZMActivity activity;
    final boolean deepLinkEnabled;

    private MessageMenuSource(int messageType, @NonNull MMMessageItem messageItem, @NonNull ZMActivity activity,
            boolean deepLinkEnabled) {
        this.messageType = messageType;
        this.messageItem = messageItem;
        this.activity = activity;
        this.deepLinkEnabled = deepLinkEnabled;
    }

    @NonNull
    public static MessageMenuSource create(int messageType, @NonNull MMMessageItem messageItem, @NonNull ZMActivity activity,
            @Nullable Boolean deepLinkEnabled) {
        // Folds the nullable flag into a plain boolean: null and FALSE both become false, so
        // deepLinkEnabled is true only for Boolean.TRUE.
        return new MessageMenuSource(messageType, messageItem, activity, Boolean.TRUE.equals(deepLinkEnabled));
    }
}
