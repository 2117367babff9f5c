/*
 * Reports team chat as enabled exactly when the messenger provider has a messenger; one shared
 * instance is created when the class loads.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * The team chat's chat options.
 */
public class ChatOptionHelper implements ChatOption {
    private static final ChatOptionHelper instance = new ChatOptionHelper();

    @NonNull
    public static ChatOptionHelper getInstance() {
        return instance;
    }

    @Override
    public boolean isChatEnable() {
        return MessengerProvider.getInstance().hasZoomMessenger();
    }
}
