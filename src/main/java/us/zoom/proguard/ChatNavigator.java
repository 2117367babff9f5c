/*
 * Builds launcher intents that carry the chat screen's class name plus either a group id or a
 * buddy id, and for threads also the thread id and unread info. Chats start the launcher activity
 * directly, and threads start it for a result with the caller's request code. On a tablet, a
 * thread is shown in place by replacing the given fragment manager's content with a new chat
 * screen fragment. All paths share the same argument keys, so the chat screen tells the kind of
 * chat by whether groupId or buddyId is present.
 */
package us.zoom.proguard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.LauncherActivity;
import com.belrozo.videobox.fragment.IMThreadsFragment;
import com.belrozo.videobox.model.ThreadUnreadInfo;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.view.mm.MMContentMessageAnchorInfo;
import com.belrozo.videobox.view.mm.MMMessageItem;

import us.zoom.uicommon.activity.ZMActivity;

/**
 * Opens chats and threads through the launcher: the chat screen with a group's id (groupId) or a
 * contact's jid (buddyId), and for a thread its first message's id (threadId) and unread state.
 */
public class ChatNavigator {
    /** The team chat's chat screen. */
    public static final String CHAT_SCREEN = IMThreadsFragment.class.getName();
    /**
     * The chat screen reads these keys back from intent extras or fragment arguments, so renaming
     * one breaks both the intent path and the in-place path.
     */
    public static final String ARG_GROUP_ID = "groupId";
    public static final String ARG_BUDDY_ID = "buddyId";
    public static final String ARG_THREAD_ID = "threadId";
    public static final String ARG_THREAD_UNREAD_INFO = "threadUnreadInfo";

    public static void openGroupChat(@NonNull ZMActivity activity, @NonNull String groupId,
            @Nullable MMContentMessageAnchorInfo anchorInfo, boolean pushNotification, boolean jumpToChat) {
        activity.startActivity(chatIntent(activity, ARG_GROUP_ID, groupId, anchorInfo));
    }

    public static void openBuddyChat(@NonNull ZMActivity activity, @NonNull ZoomBuddy buddy,
            @Nullable MMContentMessageAnchorInfo anchorInfo, boolean pushNotification, boolean jumpToChat) {
        // A buddy chat is keyed by the buddy's jid, read when the intent is built.
        activity.startActivity(chatIntent(activity, ARG_BUDDY_ID, buddy.getJid(), anchorInfo));
    }

    /** Opens a group's thread on its own screen; threadTime and anchor are not needed to find it. */
    public static void openGroupThread(@NonNull Fragment fragment, @NonNull String groupId, @NonNull String threadId,
            long threadTime, @Nullable MMContentMessageAnchorInfo anchorInfo, @NonNull ThreadUnreadInfo info, int requestCode) {
        // The thread id and unread info are added on top of the plain chat intent, so a thread
        // intent also carries the group id and any anchor.
        fragment.startActivityForResult(chatIntent(fragment.requireContext(), ARG_GROUP_ID, groupId, anchorInfo)
                .putExtra(ARG_THREAD_ID, threadId).putExtra(ARG_THREAD_UNREAD_INFO, info), requestCode);
    }

    public static void openBuddyThread(@NonNull Fragment fragment, @Nullable ZmBuddyMetaInfo buddyMetaInfo,
            @NonNull String buddyJid, @NonNull String threadId, long threadTime, @NonNull ThreadUnreadInfo info,
            int requestCode) {
        // No anchor is passed for a buddy thread, so this intent never carries "anchorMsg".
        fragment.startActivityForResult(chatIntent(fragment.requireContext(), ARG_BUDDY_ID, buddyJid, null)
                .putExtra(ARG_THREAD_ID, threadId).putExtra(ARG_THREAD_UNREAD_INFO, info), requestCode);
    }

    /** Shows a group's thread in the tablet's pane (the fragment manager's content). */
    public static void showGroupThread(@NonNull FragmentManager fragmentManager, @NonNull String groupId,
            @NonNull String threadId, @NonNull ThreadUnreadInfo info) {
        showThread(fragmentManager, ARG_GROUP_ID, groupId, threadId, info);
    }

    public static void showBuddyThread(@NonNull FragmentManager fragmentManager, @Nullable ZmBuddyMetaInfo buddyMetaInfo,
            @NonNull String buddyJid, @NonNull String threadId, @NonNull ThreadUnreadInfo info) {
        showThread(fragmentManager, ARG_BUDDY_ID, buddyJid, threadId, info);
    }

    /** A reaction can be acted on while the screen is shown and the message takes reactions. */
    public static boolean canHandleReaction(@NonNull Fragment fragment, @Nullable MMMessageItem messageItem,
            @Nullable ReactionItem reaction) {
        // isAdded is checked first, and both null checks come before isReactionDisabled, so that
        // method is never called on a null message.
        return fragment.isAdded() && messageItem != null && reaction != null && !messageItem.isReactionDisabled();
    }

    @NonNull
    private static Intent chatIntent(@NonNull Context context, @NonNull String key, @NonNull String id,
            @Nullable MMContentMessageAnchorInfo anchorInfo) {
        Intent intent = new Intent(context, LauncherActivity.class).putExtra(LauncherActivity.EXTRA_FRAGMENT, CHAT_SCREEN)
                .putExtra(key, id);
        // The anchor extra is added only when present, so a missing "anchorMsg" means no
        // particular message was asked for.
        return anchorInfo == null ? intent : intent.putExtra("anchorMsg", anchorInfo);
    }

    private static void showThread(@NonNull FragmentManager fragmentManager, @NonNull String key, @NonNull String id,
            @NonNull String threadId, @NonNull ThreadUnreadInfo info) {
        Bundle args = new Bundle();
        args.putString(key, id);
        args.putString(ARG_THREAD_ID, threadId);
        // The unread info goes under the same key as in the thread intents, here as a Serializable
        // argument rather than an intent extra.
        args.putSerializable(ARG_THREAD_UNREAD_INFO, info);
        // The fragment is made by the manager's own factory from the class name, so a custom
        // factory set on the manager applies here too.
        Fragment thread = fragmentManager.getFragmentFactory().instantiate(ChatNavigator.class.getClassLoader(), CHAT_SCREEN);
        thread.setArguments(args);
        // replace removes whatever the content container showed, and adding to the back stack lets
        // Back restore it. commit is asynchronous, so the thread is not yet on screen when this
        // returns.
        fragmentManager.beginTransaction().replace(android.R.id.content, thread).addToBackStack(null).commit();
    }
}
