/*
 * Adds chainable setters to MessageMenuConfig for one message item of a chat. The constructor
 * passes the session id, the host fragment and the item to the parent; each setter writes one
 * inherited field and returns this, so calls can be chained before the configuration is used.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.view.mm.MMMessageItem;

import kotlin.jvm.functions.Function1;

/**
 * Builds the menu configuration of a message of the team chat's list.
 */
public class ThreadMenuConfigBuilder extends MessageMenuConfig {

    /**
     * MessageMenuConfig keeps all three values, and this class declares no fields of its own.
     */
    public ThreadMenuConfigBuilder(@Nullable String sessionId, @NonNull Fragment host, @NonNull MMMessageItem messageItem) {
        super(sessionId, host, messageItem);
    }

    @NonNull
    public ThreadMenuConfigBuilder setGroup(boolean isGroup) {
        // The setters check nothing and cause nothing else: the last call for a field wins, and
        // fields never set keep whatever value MessageMenuConfig gives them.
        this.isGroup = isGroup;
        return this;
    }

    @NonNull
    public ThreadMenuConfigBuilder setPaused(boolean paused) {
        this.paused = paused;
        return this;
    }

    @NonNull
    public ThreadMenuConfigBuilder setStarred(boolean starred) {
        this.starred = starred;
        return this;
    }

    @NonNull
    public ThreadMenuConfigBuilder setMarkedUnread(boolean markedUnread) {
        this.markedUnread = markedUnread;
        return this;
    }

    @NonNull
    public ThreadMenuConfigBuilder setPmc(boolean pmc) {
        this.pmc = pmc;
        return this;
    }

    @NonNull
    public ThreadMenuConfigBuilder setReplyMessageId(@Nullable String replyMessageId) {
        this.replyMessageId = replyMessageId;
        return this;
    }

    @NonNull
    public ThreadMenuConfigBuilder setShowThreadActions(boolean showThreadActions) {
        this.showThreadActions = showThreadActions;
        return this;
    }

    @NonNull
    public ThreadMenuConfigBuilder setActionFilter(@Nullable Function1<MMMessageItem, Boolean> actionFilter) {
        // The function is stored as given, null included.
        this.actionFilter = actionFilter;
        return this;
    }

    @NonNull
    public ThreadMenuConfigBuilder setCanReply(boolean canReply) {
        this.canReply = canReply;
        return this;
    }
}
