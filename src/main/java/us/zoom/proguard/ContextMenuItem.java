/*
 * A menu entry that pairs a label with an action code for the message menu. The caller reads the
 * code back on a click to decide what to do.
 */
package us.zoom.proguard;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An entry of a message's menu: its label and the action it stands for. The menu shows neither the
 * colour a caller gives nor whether a delete is only for me (the label says so).
 */
public class ContextMenuItem extends BaseMenuItem {
    /**
     * The caller's own code for what picking this entry does; the menu passes it back unchanged.
     */
    private final int action;

    public ContextMenuItem(@NonNull String label, int action, @ColorInt int color, @Nullable Boolean onlyForMe) {
        // No icon is passed to BaseMenuItem, so entries show text only.
        super(label, null);
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
