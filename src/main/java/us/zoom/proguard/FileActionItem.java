/*
 * A menu entry that carries an integer action code beside its label; it passes null as the base
 * item's second argument, and getAction returns the code unchanged.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * An entry of an attachment's menu: its label and the action it stands for.
 */
public class FileActionItem extends BaseMenuItem {
    private final int action;

    public FileActionItem(@NonNull String label, int action) {
        super(label, null);
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
