/*
 * Application entry point that starts the ZmPTApp layer once the base application's own setup has
 * run.
 */
package com.belrozo.videobox;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.ZmPTApp;

import us.zoom.libtools.ZmBaseApplication;

/**
 * The app's application class, declared in the manifest.
 */
public class VideoBoxApplication extends ZmBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so the base class's setup comes first.
        ZmPTApp.init();
    }

    @NonNull
    public static VideoBoxApplication getNonNullInstance() {
        return (VideoBoxApplication) getInstance();
    }
}
