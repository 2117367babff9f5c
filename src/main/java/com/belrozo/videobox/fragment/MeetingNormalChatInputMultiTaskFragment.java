/*
 * Chat input fragment that turns conference and chat events into calls on its inherited handlers.
 * registerUiListener starts three observe steps: conference status commands go through a shared
 * observer helper to handleStatusCommand, message deletions go through the same helper to
 * onChatMessageDelete, and new or edited messages come from a ChatViewModel's LiveData to
 * onChatMessageUpdated. The send hint is a fixed attendee string resource.
 */
package com.belrozo.videobox.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import java.util.HashMap;

import us.zoom.core.helper.ZMLog;
import us.zoom.proguard.ChatViewModel;
import us.zoom.proguard.ConfLiveDataObserver;
import us.zoom.proguard.ChatMessagesDeletedEvent;
import us.zoom.proguard.ErrorReporter;
import us.zoom.proguard.ChatMessageEvent2;
import us.zoom.proguard.ChatMessageUpdateEvent;
import us.zoom.proguard.ConfStatusEvent;
import us.zoom.proguard.ServiceManager;

/**
 * Chat input fragment that, in registerUiListener, subscribes to conference status changes, to
 * message deletions and to new and updated messages. All of these observers are bound to the
 * lifecycle of the fragment's view.
 */
public class MeetingNormalChatInputMultiTaskFragment extends ConfChatPrivateFragment {
    private static final String TAG = "ZmMeetingNormalChatInputMultiTaskFragment";
    /**
     * One helper instance is shared by both conference observe methods; each call passes it a map
     * from a data or command type to the observer for it.
     */
    @NonNull
    private final ConfLiveDataObserver liveDataObserver = new ConfLiveDataObserver();

    /**
     * Registers a one-entry map so that only deletion events reach onChatMessageDelete.
     */
    private void observeChatMessagesDeleted() {
        final HashMap<ZmConfLiveDataType, Observer> observers = new HashMap<>();
        observers.put(ZmConfLiveDataType.CHAT_MESSAGES_DELETED, new Observer<ChatMessagesDeletedEvent>() {
            @Override
            public void onChanged(ChatMessagesDeletedEvent event) {
                // A null event is only reported and never reaches onChatMessageDelete, so the
                // handler always gets a non-null event.
                if (event == null) {
                    ErrorReporter.report("CHAT_MESSAGES_DELETED");
                } else {
                    MeetingNormalChatInputMultiTaskFragment.this.onChatMessageDelete(event);
                }
            }
        });
        // getViewLifecycleOwner throws when the fragment has no view, so this must run between
        // view creation and destruction.
        liveDataObserver.observe(getActivity(), getViewLifecycleOwner(), observers);
    }

    /**
     * Unlike the chat observers, this one has no null check, so every status event, null included,
     * reaches handleStatusCommand.
     */
    private void observeConfStatusChanged() {
        final HashMap<ZmConfUICmdType, Observer> observers = new HashMap<>();
        observers.put(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED, new Observer<ConfStatusEvent>() {
            @Override
            public void onChanged(ConfStatusEvent statusEvent) {
                ZMLog.d(TAG, "CONF_CMD_STATUS_CHANGED onChange");
                MeetingNormalChatInputMultiTaskFragment.this.handleStatusCommand(statusEvent);
            }
        });
        liveDataObserver.observe(getActivity(), getViewLifecycleOwner(), observers);
    }

    /**
     * Returns without registering anything if there is no activity or no ChatViewModel, so chat
     * updates are then silently not observed.
     */
    private void observeChatViewModel() {
        FragmentActivity activity = getActivity();
        if (null == activity) {
            return;
        }
        ChatViewModel chatViewModel = (ChatViewModel) ServiceManager.getInstance().getViewModel(getActivity(), ChatViewModel.class.getName());
        if (null == chatViewModel) {
            return;
        }

        // With the fragment's view as the LiveData owner, these observers are removed when the
        // view is destroyed, and registerUiListener adds them again for the next view.
        chatViewModel
                .getChatMessageLiveData()
                .observe(getViewLifecycleOwner(), new Observer<ChatMessageEvent2>() {
                    @Override
                    public void onChanged(ChatMessageEvent2 event) {
                        // Null events are reported, not passed on, so onChatMessageEvent can
                        // dereference the event directly.
                        if (event == null) {
                            ErrorReporter.report("CHAT_MESSAGES_DELETED");
                        } else {
                            MeetingNormalChatInputMultiTaskFragment.this.onChatMessageEvent(event);
                        }
                    }
                });

        chatViewModel
                .getChatMessageUpdateLiveData()
                .observe(getViewLifecycleOwner(), new Observer<ChatMessageUpdateEvent>() {
                    @Override
                    public void onChanged(ChatMessageUpdateEvent event) {
                        if (event == null) {
                            ErrorReporter.report("CHAT_MESSAGES_DELETED");
                        } else {
                            // Edits are unpacked here into the same four fields, message id,
                            // sender id, sender name and content, that onChatMessageEvent passes
                            // for new messages.
                            MeetingNormalChatInputMultiTaskFragment.this.onChatMessageUpdated(event.getMessageId(), event.getSenderId(), event.getSenderName(), event.getContent());
                        }
                    }
                });

    }

    @Override
    protected int getSendHintResId() {
        return us.zoom.videomeetings.R.string.zm_webinar_txt_attendee_send_hint_11380;
    }

    /**
     * All three steps run on each call, so each call adds a new set of observers for the current
     * view.
     */
    @Override
    protected void registerUiListener() {
        observeConfStatusChanged();
        observeChatMessagesDeleted();
        observeChatViewModel();
    }

    @Override
    protected void unregisterUiListener() {

    }

    /**
     * New messages take the update path, so onChatMessageUpdated handles both a first arrival and
     * an edit of a message.
     */
    private void onChatMessageEvent(ChatMessageEvent2 event) {
        onChatMessageUpdated(event.getMessageId(), event.getSenderId(), event.getSenderName(), event.getContent());
    }
}
