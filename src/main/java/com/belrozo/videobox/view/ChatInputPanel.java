package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The panel under a compose bar (GIFs, emoji and more); it opens over the keyboard's place.
 */
public class ChatInputPanel extends FrameLayout {
    public ChatInputPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the panel up for a chat (or a thread reply in it), closed; tempKey names the folder its
     * camera pictures go to, root is the compose bar it belongs to.
     */
    public void update(@NonNull String tempKey, @Nullable View root, @Nullable String sessionId, boolean isGroup,
                       boolean isReply) {
        setVisibility(GONE);
    }
}
