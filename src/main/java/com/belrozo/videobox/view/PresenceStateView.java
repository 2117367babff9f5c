package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belrozo.videobox.model.ZmBuddyMetaInfo;

import us.zoom.videomeetings.R;

/**
 * A contact's presence: a dot, green online, yellow away, red busy, grey offline; on a dark
 * background it has a white ring.
 */
public class PresenceStateView extends View {
    private static final int[] COLORS = {R.color.zm_presence_offline, R.color.zm_presence_away,
            R.color.zm_presence_online, R.color.zm_presence_busy};
    private boolean darkMode;

    public PresenceStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows no presence. */
    public void resetState() {
        setBackground(null);
    }

    public void setState(@NonNull ZmBuddyMetaInfo contact) {
        int presence = contact.getPresence();
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(ContextCompat.getColor(getContext(), COLORS[presence >= 0 && presence < COLORS.length ? presence : 0]));
        if (darkMode) {
            dot.setStroke(2, ContextCompat.getColor(getContext(), R.color.zm_white));
        }
        setBackground(dot);
    }

    /** The view sits on a dark background (set before setState). */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    /** Draws the state again. */
    public void refresh() {
        invalidate();
    }
}
