package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import us.zoom.proguard.ChatMessageListener;

/**
 * A row of the message list that shows one item. The rows report every click to one listener, the
 * screen's; each setter below hands it over.
 */
public abstract class AbsMessageView extends LinearLayout {
    @Nullable
    protected ChatMessageListener listener;
    @Nullable
    protected MMMessageItem messageItem;

    protected AbsMessageView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setMessageItem(@NonNull MMMessageItem item) {
        messageItem = item;
        bind(item);
    }

    protected abstract void bind(@NonNull MMMessageItem item);

    public void setOnShowContextMenuListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickWhiteboardPreviewLinkListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickMessageListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickStatusImageListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickAvatarListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickCancelListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnLongClickAvatarListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickAddonListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickMeetingNOListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickDeepLinkListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickActionListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickActionMoreListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickLinkPreviewListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickGiphyBtnListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickTemplateActionMoreListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickAppShortcutsActionListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickTemplateListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickReactionLabelListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickMeetToChatBtnListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnScheduleActionListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }

    public void setOnClickSystemConsolidationListener(@Nullable ChatMessageListener listener) {
        this.listener = listener;
    }
}
