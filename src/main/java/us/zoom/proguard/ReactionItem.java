/*
 * Immutable value for one reaction, set in full by the constructor and read only through getters.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * One emoji reaction on a message: the emoji, how many reacted with it, and whether I did.
 */
public class ReactionItem {
    @NonNull
    private final String emoji;
    /**
     * Taken as given; nothing here checks that it is positive or that it agrees with mine.
     */
    private final int count;
    private final boolean mine;

    public ReactionItem(@NonNull String emoji, int count, boolean mine) {
        this.emoji = emoji;
        this.count = count;
        this.mine = mine;
    }

    @NonNull
    public String getEmoji() {
        return emoji;
    }

    public int getCount() {
        return count;
    }

    public boolean isMine() {
        return mine;
    }
}
