/*
 * Implemented by screens that open shared chat links, giving the link handling the navigator and
 * messenger it must use.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * A screen that handles shared chat links: the side whose navigator and messenger it works with.
 */
public interface DeepLinkListener {
    @NonNull
    INavContext getNavContext();

    @NonNull
    CallbackContext getMessengerInst();
}
