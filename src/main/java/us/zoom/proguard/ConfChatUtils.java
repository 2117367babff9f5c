/*
 * Static checks over the meeting chat that read the conference user list, the conference app and
 * the messenger's current session. Several entry points return the same label resource or delegate
 * to one another. Each check treats missing input, a missing messenger or a missing session as a
 * plain negative or null answer.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMMessageItem;

import java.util.List;

import us.zoom.videomeetings.R;

/**
 * Rules of the meeting's chat messages and targets. The ones under several names are one each.
 */
public class ConfChatUtils {

    /** The label of the "everyone" target. */
    @StringRes
    public static int getEveryoneLabelRes() {
        return R.string.zm_mi_everyone_122046;
    }

    @StringRes
    public static int getEveryoneStringRes() {
        return getEveryoneLabelRes();
    }

    @StringRes
    public static int getDefaultTargetNameResId() {
        return getEveryoneLabelRes();
    }

    /** A message of mine that may still be edited: not one to someone now in the waiting room. */
    public static boolean canEditMessage(@Nullable MMMessageItem item) {
        // Only my own meeting messages are considered, and a null item is not editable.
        if (item == null || !item.isMeetChatFromMe()) {
            return false;
        }
        CmmUserList list = ConfUserListProvider.getUserList();
        CmmUser receiver = list == null ? null : list.getUserByUserId(item.receiverUserId);
        // Editing is still allowed when the user list is missing or does not know the receiver,
        // such as one who has left; only a receiver in silent mode blocks it.
        return receiver == null || !receiver.inSilentMode();
    }

    public static boolean isSentByMe(@Nullable MMMessageItem item, @Nullable MessengerInst messengerInst) {
        return item != null && item.isMeetChatFromMe();
    }

    public static boolean isMessageFromMe(@Nullable ZoomMessage message, @Nullable MessengerInst messengerInst) {
        ZoomMessenger messenger = messengerInst == null ? null : messengerInst.getZoomMessenger();
        // Compares my jid with the message's sender id; with no messenger instance or no messenger
        // the answer is false.
        return message != null && messenger != null && messenger.getMyself().getJid().equals(message.getSenderID());
    }

    /** A message held by the messenger (rather than one of the conference's own private chat). */
    public static boolean isMMMessage(@Nullable MMMessageItem item, @Nullable MessengerInst messengerInst) {
        ZoomMessenger messenger = messengerInst == null ? null : messengerInst.getZoomMessenger();
        ZoomChatSession session = messenger == null || item == null ? null : messenger.findSessionById(item.sessionId);
        // Both the session and the message must be found by their ids in the messenger; otherwise
        // the answer is false.
        return session != null && session.getMessageById(item.messageId) != null;
    }

    /** Chat setting: a direct message to me makes its sender my next target. */
    public static boolean canAutoSwitchReplyTarget() {
        return ConfInstManager.getInstance().getConfApp().isAutoSwitchReplyTarget();
    }

    @Nullable
    public static CmmUser getUserByNodeId(long nodeId) {
        CmmUserList list = ConfUserListProvider.getUserList();
        return list == null ? null : list.getUserById(nodeId);
    }

    /** A guest of the meeting's persistent chat, whose joining and leaving the chat notes. */
    public static boolean isPmcGuest(@Nullable CmmUser user) {
        return user != null && user.isGuest();
    }

    /**
     * The id of the newest of the meeting chat's last {@code maxCount} messages whose text is the
     * given notice, or null.
     */
    @Nullable
    public static String findGuestNoticeMessageId(@Nullable String text, int maxCount,
            @Nullable MessengerInst messengerInst) {
        ZoomMessenger messenger = messengerInst == null ? null : messengerInst.getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.findSessionById(messenger.getSeesionID());
        if (session == null || text == null) {
            return null;
        }
        List<ZoomMessage> messages = session.getMessages();
        // Scans from the newest message backwards and stops after maxCount messages: with 10
        // messages and maxCount 3 it looks at indices 9, 8 and 7. A maxCount of 0 or less looks at
        // none.
        for (int i = messages.size() - 1; i >= 0 && i >= messages.size() - maxCount; i--) {
            CharSequence body = messages.get(i).getBody();
            // contentEquals compares characters, so the text matches a body held as any
            // CharSequence type.
            if (body != null && text.contentEquals(body)) {
                return messages.get(i).getMessageID();
            }
        }
        return null;
    }

    /** A message the server has not stored yet (no id, still sending) takes no reactions. */
    public static boolean isReactionUnsupported(@Nullable MMMessageItem messageItem) {
        // A null item also counts as taking no reactions.
        return messageItem == null || messageItem.messageId == null || messageItem.isPending;
    }
}
