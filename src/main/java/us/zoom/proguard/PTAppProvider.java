/*
 * Hands out the engine's ZmPTApp singleton through a shared provider instance, fetching it on
 * every getApp call.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.ZmPTApp;

/**
 * The app's access to the engine.
 */
public class PTAppProvider {
    private static final PTAppProvider instance = new PTAppProvider();

    @NonNull
    public static PTAppProvider getInstance() {
        return instance;
    }

    @NonNull
    public ZmPTApp getApp() {
        return ZmPTApp.getInstance();
    }
}
