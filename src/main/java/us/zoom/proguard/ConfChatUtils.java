package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.view.mm.MMMessageItem;

/**
 * Rules of the chat messages shared with the meeting's chat.
 */
public class ConfChatUtils {

    /** A message the server has not stored yet (no id, still sending) takes no reactions. */
    public static boolean isReactionUnsupported(@Nullable MMMessageItem messageItem) {
        return messageItem == null || messageItem.messageId == null || messageItem.isPending;
    }
}
