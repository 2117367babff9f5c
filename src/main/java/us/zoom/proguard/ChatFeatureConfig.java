/*
 * Gives one shared, eagerly created configuration object whose thread layout check always answers
 * true.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * The chat's layout features.
 */
public class ChatFeatureConfig {
    private static final ChatFeatureConfig instance = new ChatFeatureConfig();

    @NonNull
    public static ChatFeatureConfig getInstance() {
        return instance;
    }

    /**
     * The thread layout: replies are kept in their threads and counted under their first message,
     * which is the only layout this app has.
     */
    public boolean isThreadLayoutEnabled() {
        // This is a constant, so callers' branches for a layout without threads never run.
        return true;
    }
}
