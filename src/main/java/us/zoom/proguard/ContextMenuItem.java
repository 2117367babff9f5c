package us.zoom.proguard;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An entry of a message's menu: its label, the action it stands for and its text colour.
 */
public class ContextMenuItem extends BaseMenuItem {
    private final int action;
    @ColorInt
    private final int color;

    /** onlyForMe: for a delete, whether it removes the message only for me (the label says so). */
    public ContextMenuItem(@NonNull String label, int action, @ColorInt int color, @Nullable Boolean onlyForMe) {
        super(label, null);
        this.action = action;
        this.color = color;
    }

    public int getAction() {
        return action;
    }

    @ColorInt
    public int getColor() {
        return color;
    }
}
