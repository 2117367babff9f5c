/*
 * Uses the same rule as the team chat's options but asks the meeting's message model provider
 * instead, so the two answers can differ while a meeting runs. A single instance is created
 * eagerly.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.model.msg.MsgModelProvider;

/**
 * The meeting chat's chat options.
 */
public class ChatOptionImpl implements ChatOption {
    private static final ChatOptionImpl instance = new ChatOptionImpl();

    @NonNull
    public static ChatOptionImpl getInstance() {
        return instance;
    }

    @Override
    public boolean isChatEnable() {
        return MsgModelProvider.getInstance().hasZoomMessenger();
    }
}
