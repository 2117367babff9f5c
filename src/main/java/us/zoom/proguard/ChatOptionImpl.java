package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * The meeting chat's chat options.
 */
public class ChatOptionImpl implements ChatOption {
    private static final ChatOptionImpl instance = new ChatOptionImpl();

    @NonNull
    public static ChatOptionImpl getInstance() {
        return instance;
    }
}
