/*
 * Holds an immutable shortcut entry. A null app id marks an entry that ChatAppPictureUtil gives no
 * picture; a non-null one is the key for the messenger's chat-app icon path.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One entry of a shortcut list: its label and, for a chat app's shortcut, the app's id.
 */
public class BaseMenuItem {
    @NonNull
    private final String label;
    @Nullable
    private final String appId;

    public BaseMenuItem(@NonNull String label, @Nullable String appId) {
        this.label = label;
        this.appId = appId;
    }

    @NonNull
    public String getLabel() {
        return label;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }
}
