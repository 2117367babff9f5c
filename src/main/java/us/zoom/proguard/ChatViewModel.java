/*
 * Registers a listener with the conference's UI listener helper when created, and removes it in
 * onCleared with the same session type and command set. The listener holds the model weakly and
 * turns incoming commands into values of four live data objects. It chooses the target by the
 * class of the command's data, not by the command type. Screens observe new and edited messages
 * through the typed getters, and deletions and status changes through getLiveData with the
 * matching enum.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The meeting chat's messages as live data, fed by the conference while the view model lives: new
 * messages, edited ones, deletions (the live data of ZmConfLiveDataType.CHAT_MESSAGES_DELETED) and
 * status changes (that of ZmConfUICmdType.CONF_CMD_STATUS_CHANGED).
 */
public class ChatViewModel extends ViewModel {
    /**
     * The listener is registered for exactly these commands; received messages arrive through
     * onChatMessagesReceived instead.
     */
    private static final Set<ZmConfUICmdType> TYPES =
            EnumSet.of(ZmConfUICmdType.CHAT_MESSAGE_DELETED, ZmConfUICmdType.CHAT_MESSAGE_UPDATED,
                    ZmConfUICmdType.CONF_CMD_STATUS_CHANGED);

    @NonNull
    private final MutableLiveData<ChatMessageEvent2> chatMessageLiveData = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<ChatMessageUpdateEvent> chatMessageUpdateLiveData = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<ChatMessagesDeletedEvent> chatMessagesDeletedLiveData = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<ConfStatusEvent> confStatusLiveData = new MutableLiveData<>();
    @NonNull
    private final Listener listener = new Listener(this);

    public ChatViewModel() {
        // Registration here pairs with the removal in onCleared; without that removal the helper
        // would keep calling a listener whose model is gone.
        ConfUIListenerHelper.addListener(null, ZmUISessionType.Dialog, listener, TYPES);
    }

    @NonNull
    public LiveData<ChatMessageEvent2> getChatMessageLiveData() {
        return chatMessageLiveData;
    }

    @NonNull
    public LiveData<ChatMessageUpdateEvent> getChatMessageUpdateLiveData() {
        return chatMessageUpdateLiveData;
    }

    /** The live data of a conference live-data or command type, or null for a type it does not carry. */
    @Nullable
    public LiveData<?> getLiveData(@NonNull Enum<?> type) {
        // Deletions are looked up by the live-data enum, while the listener is registered for the
        // command enum. Passing ZmConfUICmdType.CHAT_MESSAGE_DELETED here returns null.
        return type == ZmConfLiveDataType.CHAT_MESSAGES_DELETED ? chatMessagesDeletedLiveData
                : type == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED ? confStatusLiveData : null;
    }

    @Override
    protected void onCleared() {
        ConfUIListenerHelper.removeListener(null, ZmUISessionType.Dialog, listener, TYPES, true);
    }

    private static class Listener extends WeakConfUIListener<ChatViewModel> {
        Listener(@NonNull ChatViewModel model) {
            super(model);
        }

        @Override
        public <X> boolean handleUICommand(@NonNull ConfUICommand<X> cmd) {
            // The model may already be gone; then nothing is set and false is returned.
            ChatViewModel model = mRef.get();
            Object data = cmd.getData();
            if (model != null && data instanceof ChatMessagesDeletedEvent) {
                // setValue delivers at once to active observers and must run on the main thread,
                // so these commands are expected to arrive on it.
                model.chatMessagesDeletedLiveData.setValue((ChatMessagesDeletedEvent) data);
            } else if (model != null && data instanceof ChatMessageUpdateEvent) {
                model.chatMessageUpdateLiveData.setValue((ChatMessageUpdateEvent) data);
            } else if (model != null && data instanceof ConfStatusEvent) {
                model.confStatusLiveData.setValue((ConfStatusEvent) data);
            }
            // True means the command was taken, even when its data matched none of the three
            // types.
            return model != null;
        }

        @Override
        public boolean onChatMessagesReceived(int sessionType, boolean isSystemMessage,
                @NonNull List<ConfChatMessage> messages) {
            ChatViewModel model = mRef.get();
            // Each message gets its own setValue, so an active observer sees every one in order,
            // while an observer that becomes active later receives only the last.
            for (int i = 0; model != null && i < messages.size(); i++) {
                model.chatMessageLiveData.setValue(new ChatMessageEvent2(messages.get(i)));
            }
            return model != null;
        }
    }
}
