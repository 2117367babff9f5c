/*
 * Keeps one static table mapping each listener to the command kinds it registered for, in
 * registration order. It installs a Dispatcher as the engine's event sink, and the engine then
 * calls the Dispatcher. The Dispatcher picks listeners from the table by kind and calls each in
 * turn, wrapping commands in a new ConfUICommand per listener. addListener is the only place the
 * sink is installed, and it empties the table whenever the engine object has changed, so at least
 * one registration must happen for each engine before any event reaches a listener.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.conference.context.ZmUISessionType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.confapp.ConfEngine;
import com.belrozo.videobox.ptapp.ZmPTApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The conference's UI events, handed to the registered listeners: user events to those that asked
 * for USER_EVENTS, user status changes for USER_STATUS_CHANGED, and commands of the kinds they
 * asked for; new chat messages to every listener. It takes the events from the conference engine
 * from the first registration on.
 */
public class ConfUIListenerHelper {
    /** The chat of the meeting's messenger. */
    private static final int SESSION_TYPE_MEETING_CHAT = 3;
    /**
     * A LinkedHashMap, so listeners are called in the order they were first registered; the values
     * are this class's own copies of the kinds.
     */
    private static final Map<WeakConfUIListener<?>, Set<ZmConfUICmdType>> listeners = new LinkedHashMap<>();
    /**
     * The engine the Dispatcher was last given to; null until the first registration, which makes
     * the first call always install a sink.
     */
    @Nullable
    private static ConfEngine engine;

    /** Registers a listener for the given kinds; the fragment is the screen it serves, if any. */
    public static void addListener(@Nullable Fragment fragment, @NonNull ZmUISessionType sessionType,
            @NonNull WeakConfUIListener<?> listener, @NonNull Set<ZmConfUICmdType> types) {
        ConfEngine current = ZmPTApp.getInstance().getConfEngine();
        if (engine != current) {
            // A new meeting (the engine started again): the last one's listeners are gone with it.
            engine = current;
            listeners.clear();
            // Only here is a Dispatcher handed to an engine, so events from a new engine reach
            // nobody until the next addListener.
            current.setEventSink(new Dispatcher());
        }
        // put replaces the kinds of a listener already present rather than merging them, and the
        // listener keeps its first place in the order. Example: registered for {A, B}, then again
        // for {C}, it now gets only C. The set is copied so removeListener can change it without
        // touching the caller's set.
        listeners.put(listener, new HashSet<>(types));
    }

    public static void removeListener(@Nullable Fragment fragment, @NonNull ZmUISessionType sessionType,
            @NonNull WeakConfUIListener<?> listener, @NonNull Set<ZmConfUICmdType> types, boolean removeAll) {
        // An unknown listener is ignored, so removing twice is harmless.
        Set<ZmConfUICmdType> registered = listeners.get(listener);
        if (registered == null) {
            return;
        }
        // Example: registered for {A, B}, removing {A} with removeAll false leaves {B}; a later
        // removal of {B} empties the set and drops the listener.
        registered.removeAll(types);
        // removeAll drops the listener even when kinds remain, so it also stops getting new chat
        // messages, which go to every registered listener.
        if (removeAll || registered.isEmpty()) {
            listeners.remove(listener);
        }
    }

    /** The listeners registered for a kind, null for all; a copy, as handlers may register others. */
    @NonNull
    private static List<WeakConfUIListener<?>> listenersOf(@Nullable ZmConfUICmdType type) {
        // The copy lets a listener add or remove listeners while being called without breaking the
        // iteration over the map.
        List<WeakConfUIListener<?>> result = new ArrayList<>();
        for (Map.Entry<WeakConfUIListener<?>, Set<ZmConfUICmdType>> entry : listeners.entrySet()) {
            if (type == null || entry.getValue().contains(type)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    private static <T> void sendCommand(@NonNull ZmConfUICmdType type, @NonNull T data) {
        for (WeakConfUIListener<?> listener : listenersOf(type)) {
            // Each listener gets its own command object, but all of them share the same data
            // instance.
            listener.handleUICommand(new ConfUICommand<>(type, data));
        }
    }

    /** Turns the engine's events into the listeners' callbacks. */
    private static class Dispatcher implements ConfEngine.EventSink {
        @Override
        public void onUserEvents(int confInstType, int eventType, @NonNull long[] userIds) {
            // The id array is turned into one event object per id, in array order; an empty array
            // still calls every USER_EVENTS listener with an empty list.
            List<ConfUserEvent> events = new ArrayList<>();
            for (long userId : userIds) {
                events.add(new ConfUserEvent(userId));
            }
            // The boolean passed to each listener is always false here.
            for (WeakConfUIListener<?> listener : listenersOf(ZmConfUICmdType.USER_EVENTS)) {
                listener.onUserEvents(confInstType, false, eventType, events);
            }
        }

        @Override
        public void onUserStatusChanged(int confInstType, int cmd, long userId, int action) {
            for (WeakConfUIListener<?> listener : listenersOf(ZmConfUICmdType.USER_STATUS_CHANGED)) {
                listener.onUserStatusChanged(confInstType, cmd, userId, action);
            }
        }

        @Override
        public void onConfStatusChanged(int cmd, long value) {
            // The raw cmd and value are passed on untouched in a ConfStatusEvent, and listeners
            // decode cmd themselves.
            sendCommand(ZmConfUICmdType.CONF_CMD_STATUS_CHANGED, new ConfStatusEvent(cmd, value));
        }

        @Override
        public void onChatMessageChanged(int change, @NonNull String messageId, @Nullable String senderJid,
                @Nullable String senderName, @Nullable String content) {
            ConfChatMessage message = new ConfChatMessage(messageId, senderJid, senderName, content);
            // Change 2 is a deletion and carries only the message id; change 1 is an edit and
            // carries the whole message; any other value is handled as a new message.
            if (change == 2) {
                sendCommand(ZmConfUICmdType.CHAT_MESSAGE_DELETED,
                        new ChatMessagesDeletedEvent(SESSION_TYPE_MEETING_CHAT, messageId));
            } else if (change == 1) {
                sendCommand(ZmConfUICmdType.CHAT_MESSAGE_UPDATED, new ChatMessageUpdateEvent(message));
            } else {
                // A null kind selects every registered listener, so new messages reach all of them
                // whatever kinds they asked for, each with a one-element list.
                for (WeakConfUIListener<?> listener : listenersOf(null)) {
                    listener.onChatMessagesReceived(SESSION_TYPE_MEETING_CHAT, false,
                            Collections.singletonList(message));
                }
            }
        }
    }
}
