/*
 * An immutable pair, carried as the data of a CONF_CMD_STATUS_CHANGED command, holding the
 * engine's onConfStatusChanged arguments unchanged.
 */
package us.zoom.proguard;

/**
 * A conference status command: what changed (cmd) and a value that goes with it.
 */
public class ConfStatusEvent {
    private final int cmd;
    private final long value;

    public ConfStatusEvent(int cmd, long value) {
        this.cmd = cmd;
        this.value = value;
    }

    public int getCmd() {
        return cmd;
    }

    public long getValue() {
        return value;
    }
}
