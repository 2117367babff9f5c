/*
 * A bubble view that fills itself and shows itself in a popup. Each show() closes any popup still
 * open, rebuilds the title, the message and the caller's content, and opens a new popup below the
 * anchor. dismiss() closes the popup and forgets it, so isShowing() is false afterwards.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import us.zoom.videomeetings.R;

/**
 * A tip bubble by a view of the screen: a title, a message and the caller's content (its
 * buttons), shown in a popup below the anchor (UP: the bubble points up at it).
 */
public class PMCStickerView extends LinearLayout {
    public enum StickerDirection {
        UP
    }

    @Nullable
    private PopupWindow popup;

    public PMCStickerView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(24, 16, 24, 16);
        setBackgroundColor(ContextCompat.getColor(context, R.color.zm_v2_txt_primary));
    }

    public void show(@NonNull View anchor, @StringRes int title, @StringRes int message, @NonNull View content,
            @NonNull StickerDirection direction) {
        // Closing first keeps at most one popup per view open.
        dismiss();
        removeAllViews();
        addText(title).setTypeface(Typeface.DEFAULT_BOLD);
        addText(message);
        // A view can have only one parent, so content is detached from wherever it sits before it
        // is added here.
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        addView(content);
        // Wrap-content size on both axes; the last argument makes the popup focusable.
        popup = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.showAsDropDown(anchor);
    }

    @NonNull
    private TextView addText(@StringRes int text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(ContextCompat.getColor(getContext(), R.color.zm_white));
        addView(view);
        return view;
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) {
            // Nulling the popup makes repeated dismiss() calls do nothing.
            popup.dismiss();
            popup = null;
        }
    }
}
