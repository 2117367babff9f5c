/*
 * Carries the chat, host fragment and message for a menu, plus the switches MenuItemsBuilder
 * reads. The fields are package-private and are set after construction by code in this package.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.view.mm.MMMessageItem;

import kotlin.jvm.functions.Function1;

/**
 * What a message's menu is built from: the chat, the message and what may be done with it.
 */
public class MessageMenuConfig {
    @Nullable
    final String sessionId;
    @NonNull
    final Fragment host;
    @NonNull
    final MMMessageItem messageItem;
    boolean isGroup;
    boolean paused;
    boolean starred;
    boolean markedUnread;
    boolean pmc;
    /** The message the compose bar replies to now. */
    @Nullable
    String replyMessageId;
    boolean showThreadActions;
    /**
     * Null lets every action through; otherwise an action needs the function to return
     * Boolean.TRUE for the message.
     */
    @Nullable
    Function1<MMMessageItem, Boolean> actionFilter;
    /**
     * Reply is offered only when this and showThreadActions are both true.
     */
    boolean canReply;

    MessageMenuConfig(@Nullable String sessionId, @NonNull Fragment host, @NonNull MMMessageItem messageItem) {
        this.sessionId = sessionId;
        this.host = host;
        this.messageItem = messageItem;
    }
}
