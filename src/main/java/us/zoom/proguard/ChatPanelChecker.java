/*
 * Adds one static entry point that returns the inherited panel check for the given messenger
 * instance.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * The meeting compose bar's name for TextInputHelper, which holds the rule.
 */
public class ChatPanelChecker extends TextInputHelper {

    public static boolean isAvailable(@NonNull MessengerInst messengerInst) {
        return isPanelEnabled(messengerInst);
    }
}
