/*
 * Builds the meeting chat screen. onCreateView inflates the list. onViewCreated sets the list up
 * with a loader for the meeting's session, adds the compose bar as a child fragment once, links
 * the bar back here and registers a conference listener, which onDestroyView removes. Sent and
 * updated messages come back through the ChatCallbacks methods and go into the list, and long
 * presses go to the bar. The session id comes from the arguments, or else from the messenger.
 * While chat is disabled, the list's actions are turned off.
 */
package us.zoom.proguard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.fragment.ConfChatFragment;
import com.belrozo.videobox.fragment.ConfChatPrivateFragment;
import com.belrozo.videobox.fragment.MMChatInputFragment;
import com.belrozo.videobox.model.ZmBuddyMetaInfo;
import com.belrozo.videobox.model.msg.MsgModelProvider;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMThreadsRecyclerView;

import java.util.Collections;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The meeting's chat screen: the meeting chat's messages (threadsRecyclerView) over the meeting
 * compose bar named by the argument ARG_INPUT_FRAGMENT (when none is, the webinar's ConfChatFragment
 * in a webinar, ConfChatPrivateFragment in any other meeting), which gets this screen's arguments
 * and the meeting chat's session id. What the bar sends shows in the list, and the chat's new
 * messages join the list and reach the bar. A long press on one of my messages edits it; on another's, answers its sender.
 */
public class MeetingChatParentFragment extends Fragment implements ChatCallbacks, ChatMessageListener {
    /**
     * The argument key holding the compose bar's class name; the key is removed before the
     * arguments reach the bar.
     */
    public static final String ARG_INPUT_FRAGMENT = "inputFragment";

    @Nullable
    public MMThreadsRecyclerView threadsRecyclerView;
    /** The message being edited in the compose bar. */
    @Nullable
    public MMMessageItem editingMessageItem;
    @Nullable
    private MMChatInputFragment inputFragment;
    /**
     * Created with the screen. It reaches the screen through mRef, which can give null, so it
     * checks before each use.
     */
    @NonNull
    private final ChatListener chatListener = new ChatListener(this);

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_meeting_chat_parent, container, false);
        threadsRecyclerView = view.findViewById(R.id.threadsRecyclerView);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the list is set up, so the list starts enabled or disabled according to the
        // chat's current state.
        refreshChatDisabledState();
        // A copy, so adding the session id and removing the bar's key leave the fragment's own
        // arguments unchanged.
        Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
        ZoomMessenger messenger = MsgModelProvider.getInstance().getZoomMessenger();
        // An explicit sessionId argument wins; otherwise the messenger's current session is used,
        // and with neither the id is empty.
        if (!args.containsKey("sessionId") && messenger != null) {
            args.putString("sessionId", messenger.getSeesionID());
        }
        String sessionId = args.getString("sessionId", "");
        threadsRecyclerView.setUp(new ThreadMessageLoader(sessionId, sessionId, MsgModelProvider.getInstance(),
                NavContextImpl.getInstance()) {
            // Returns null without a messenger or a message; a message counts as mine when its
            // sender id equals my own jid.
            @Nullable
            @Override
            public MMMessageItem loadMessage(@NonNull Context context, @Nullable ZoomMessage message, boolean isGroup,
                    @Nullable ZmBuddyMetaInfo buddyMetaInfo) {
                // The meeting's items: with whom each message went to, and names as the meeting knows them.
                return messenger == null || message == null ? null
                        : MMMessageItem.initWithZoomMessage(MsgModelProvider.getInstance(), getNavContext(), message,
                        sessionId, messenger, isGroup, messenger.getMyself().getJid().equals(message.getSenderID()),
                        context, buddyMetaInfo, null);
            }
        }, true, null, this, null);
        // Only on a fresh start: after a restore, the fragment manager has already put the bar
        // back, and adding it again would make a second bar.
        if (savedInstanceState == null) {
            String name = args.getString(ARG_INPUT_FRAGMENT, (ConfInstManager.getInstance().getConfContext().isWebinar()
                    ? ConfChatFragment.class : ConfChatPrivateFragment.class).getName());
            args.remove(ARG_INPUT_FRAGMENT);
            // Made through the fragment factory, so the named class is created the way the manager
            // recreates it after a restore.
            Fragment input = getChildFragmentManager().getFragmentFactory()
                    .instantiate(requireContext().getClassLoader(), name);
            input.setArguments(args);
            // commitNow puts the bar in place at once, so the lookup just below finds it.
            getChildFragmentManager().beginTransaction().replace(R.id.panelMeetingChatInput, input).commitNow();
        }
        // Found by its container id on both a fresh start and a restore; the cast expects the bar
        // to be an MMChatInputFragment.
        inputFragment = (MMChatInputFragment) getChildFragmentManager().findFragmentById(R.id.panelMeetingChatInput);
        inputFragment.setChatHost(this);
        // Registered here and removed in onDestroyView, so messages arrive only while the view
        // exists.
        ConfUIListenerHelper.addListener(this, ZmUISessionType.Dialog, chatListener, Collections.emptySet());
    }

    @Override
    public void onDestroyView() {
        ConfUIListenerHelper.removeListener(this, ZmUISessionType.Dialog, chatListener, Collections.emptySet(), true);
        super.onDestroyView();
    }

    /** While the meeting's chat is off, its messages take no actions. */
    public void refreshChatDisabledState() {
        if (threadsRecyclerView != null) {
            // The list is disabled when isChatDisabled or isChatDisabledByDlp is true.
            // onShowContextMenu checks isEnabled, so long presses then do nothing.
            threadsRecyclerView.setEnabled(!ZmChatFeatureUtils.isChatDisabled()
                    && !ZmChatFeatureUtils.isChatDisabledByDlp());
        }
    }

    @Override
    public void onMessageSent(@Nullable String sessionId, @NonNull String messageId) {
        // Sent messages and replies both join the list by their id.
        threadsRecyclerView.addSentMessage(messageId);
    }

    @Override
    public void onSendComment(@Nullable String sessionId, @Nullable String threadId, @NonNull String messageId) {
        threadsRecyclerView.addSentMessage(messageId);
    }

    @Override
    public void onMessageUpdated(@Nullable String sessionId, @NonNull String messageId) {
        ZoomMessenger messenger = MsgModelProvider.getInstance().getZoomMessenger();
        // Looks the message up in the session named by the callback; a missing messenger, session
        // or message passes null to updateMessage.
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        threadsRecyclerView.updateMessage(session == null ? null : session.getMessageById(messageId));
    }

    @Override
    public void notifyCommandOpened(@Nullable String sessionId, int kind) {
    }

    @Override
    public boolean onShowContextMenu(@NonNull View view, @NonNull MMMessageItem messageItem) {
        // No menu before the bar exists or while the list is disabled; false leaves the press
        // unhandled.
        if (inputFragment == null || !threadsRecyclerView.isEnabled()) {
            return false;
        }
        // My own message is kept in editingMessageItem and opened for editing; the result is
        // whatever editMessage returns.
        if (messageItem.isMeetChatFromMe()) {
            editingMessageItem = messageItem;
            return inputFragment.editMessage(messageItem.messageId);
        }
        // For another person's message, the bar picks its sender, and the press always counts as
        // handled.
        inputFragment.selectAttendeeForMessage(messageItem);
        return true;
    }

    @Override
    public boolean onShowFileContextMenu(@NonNull View view, @NonNull MMMessageItem messageItem) {
        // File messages get no menu here.
        return false;
    }

    @Override
    public boolean handleBuddyMetaInfo(MMMessageItem messageItem) {
        return false;
    }

    @Override
    public void handleMessageClick(View widget, int offset, MMMessageItem messageItem, CharSequence emoji) {
    }

    @Override
    public void onMessageMoreClicked(View targetView, MMMessageItem messageItem) {
    }

    @Override
    public void onClickAddon(@NonNull MMMessageItem messageItem, @NonNull String action) {
    }

    @Override
    public boolean onLinkClicked(View widget, MMMessageItem messageItem, String url) {
        return false;
    }

    @Override
    public void onClickDeepLink(@NonNull String sessionId, @NonNull String linkId) {
    }

    @Override
    public void onClickMoreReply(@NonNull MMMessageItem messageItem) {
    }

    @Override
    public void onClickAddReply(@NonNull MMMessageItem messageItem) {
    }

    @Override
    public void onClickSayHi() {
    }

    @Override
    public void onBindMessage(@NonNull MMMessageItem messageItem) {
    }

    /**
     * Adds the meeting chat's new messages to the list (once, whatever else adds them) and hands them to the
     * compose bar (a direct message may make its sender the target).
     */
    private static class ChatListener extends WeakConfUIListener<MeetingChatParentFragment> {
        ChatListener(@NonNull MeetingChatParentFragment screen) {
            super(screen);
        }

        @Override
        public boolean onChatMessagesReceived(int sessionType, boolean isSystemMessage,
                @NonNull List<ConfChatMessage> messages) {
            // The screen may be gone; then the loop does nothing and false is returned.
            MeetingChatParentFragment screen = mRef.get();
            ZoomMessenger messenger = MsgModelProvider.getInstance().getZoomMessenger();
            // Messages are looked up in the messenger's current session, not in the session id
            // from the screen's arguments.
            ZoomChatSession session = messenger == null ? null : messenger.getSessionById(messenger.getSeesionID());
            // The screen, the bar and the session are checked in the loop condition, so if any one
            // is missing, every message is skipped.
            for (int i = 0; screen != null && screen.inputFragment != null && session != null && i < messages.size(); i++) {
                // Each id from the event is resolved to the session's message, which may be null,
                // before it goes to the list and then to the bar.
                ZoomMessage message = session.getMessageById(messages.get(i).getMessageId());
                screen.threadsRecyclerView.updateMessage(message);
                screen.inputFragment.onMessageReceived(message);
            }
            // True while the screen is alive, even when no message was handled.
            return screen != null;
        }
    }
}
