package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The panel under a compose bar (GIFs, emoji and more); it opens over the keyboard's place.
 */
public class ChatInputPanel extends FrameLayout {
    /** Told of the GIF tapped. */
    public interface OnGifClickListener {
        void onGifClick(@NonNull String giphyId);
    }

    @Nullable
    private OnGifClickListener onGifClickListener;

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

    public void setOnGifClickListener(@Nullable OnGifClickListener listener) {
        onGifClickListener = listener;
    }

    /** Shows the GIFs, one row each. */
    public void showGifs(@NonNull List<String> giphyIds) {
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        for (String giphyId : giphyIds) {
            TextView row = new TextView(getContext());
            row.setText(giphyId);
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(v -> {
                if (onGifClickListener != null) {
                    onGifClickListener.onGifClick(giphyId);
                }
            });
            rows.addView(row);
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(rows);
        removeAllViews();
        addView(scroll);
    }
}
