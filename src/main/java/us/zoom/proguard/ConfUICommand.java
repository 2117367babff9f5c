/*
 * A command as delivered to listeners: its kind, wrapped in a CmdInfo, and an optional payload
 * typed by T. Instances are immutable once built, and ConfUIListenerHelper builds one per listener
 * per event.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

/**
 * A conference UI command: its kind and the data that goes with it.
 */
public class ConfUICommand<T> {
    @NonNull
    private final CmdInfo cmdInfo;
    @Nullable
    private final T data;

    /**
     * The kind is wrapped in a new CmdInfo here, so callers never build CmdInfo themselves; its
     * constructor is package-private.
     */
    public ConfUICommand(@NonNull ZmConfUICmdType type, @Nullable T data) {
        this.cmdInfo = new CmdInfo(type);
        this.data = data;
    }

    @NonNull
    public CmdInfo getCmdInfo() {
        return cmdInfo;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        // A null payload prints as "null", so toString never fails on it.
        return cmdInfo.getType() + " " + data;
    }

    /** What a command is about. */
    public static class CmdInfo {
        @NonNull
        private final ZmConfUICmdType type;

        /**
         * Package-private, so only code in this package, ConfUICommand in particular, can create a
         * CmdInfo.
         */
        CmdInfo(@NonNull ZmConfUICmdType type) {
            this.type = type;
        }

        @NonNull
        public ZmConfUICmdType getType() {
            return type;
        }
    }
}
