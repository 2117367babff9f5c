/*
 * Collects the menu entries for one message or attachment into a single list. The caller makes a
 * builder over a MessageMenuConfig, calls one addSource overload, then calls get(). The message
 * overload reads the config's filter and flags along with the message item's own state. The
 * attachment overload reads only the reply flags and ownership. Both overloads append to the same
 * list, so entries come out in the order they were added.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.mm.MMMessageItem;

import java.util.ArrayList;

import us.zoom.videomeetings.R;

/**
 * Builds the entries of a message's menu (ContextMenuItem) or an attachment's (FileActionItem)
 * by the configuration: reply when replying is allowed and threads are shown, copy for text,
 * remind me for sent messages, edit for my own text, delete for my own; a message the filter
 * refuses offers copy only. An attachment offers reply, and delete when it is mine.
 */
public class MenuItemsBuilder {
    /**
     * Action codes stored in each entry next to its label.
     */
    public static final int ACTION_REPLY = 1;
    public static final int ACTION_COPY = 2;
    public static final int ACTION_REMIND_ME = 3;
    public static final int ACTION_EDIT = 4;
    public static final int ACTION_DELETE = 72;

    @NonNull
    private final MessageMenuConfig config;
    @NonNull
    private final ArrayList<Object> items = new ArrayList<>();

    public MenuItemsBuilder(@NonNull MessageMenuConfig config) {
        this.config = config;
    }

    @NonNull
    public MenuItemsBuilder addSource(@NonNull MessageMenuSource source) {
        MMMessageItem item = source.messageItem;
        // A null filter allows every action; a filter that returns null counts as a refusal, since
        // only Boolean.TRUE passes. Copy does not look at this result.
        boolean allowed = config.actionFilter == null || Boolean.TRUE.equals(config.actionFilter.invoke(item));
        // For my own sent, non-system text message with no filter and both reply flags on, the
        // list becomes reply, copy, remind me, edit, delete, in that order.
        if (allowed && config.canReply && config.showThreadActions) {
            addMessageAction(source, R.string.zm_mm_lbl_reply, ACTION_REPLY);
        }
        if (item.messageBody != null && item.messageBody.length() > 0) {
            addMessageAction(source, R.string.zm_mm_lbl_copy, ACTION_COPY);
        }
        if (allowed && item.isSent() && !item.isSystemMessage()) {
            addMessageAction(source, R.string.zm_mm_lbl_remind_me, ACTION_REMIND_ME);
        }
        if (allowed && item.isMine && !item.isSystemMessage() && item.messageBody != null && item.messageBody.length() > 0) {
            addMessageAction(source, R.string.zm_mm_lbl_edit, ACTION_EDIT);
        }
        if (allowed && item.isMine) {
            addMessageAction(source, R.string.zm_lbl_delete, ACTION_DELETE);
        }
        return this;
    }

    @NonNull
    public MenuItemsBuilder addSource(@NonNull FileMenuProvider.Args args) {
        if (config.canReply && config.showThreadActions) {
            items.add(new FileActionItem(args.activity.getString(R.string.zm_mm_lbl_reply), ACTION_REPLY));
        }
        if (args.messageItem.isMine) {
            items.add(new FileActionItem(args.activity.getString(R.string.zm_lbl_delete), ACTION_DELETE));
        }
        return this;
    }

    private void addMessageAction(@NonNull MessageMenuSource source, int label, int action) {
        items.add(new ContextMenuItem(source.activity.getString(label), action, 0, null));
    }

    /** The entries built, as a list of the entry type the sources made. */
    @SuppressWarnings("unchecked")
    @NonNull
    public <T> T get() {
        // Unchecked cast: the caller's T must match the entries added, such as a list of
        // ContextMenuItem after the message overload; a mismatch shows up only when an element is
        // read.
        return (T) items;
    }
}
