package com.belrozo.videobox;

import androidx.annotation.NonNull;

import us.zoom.libtools.ZmBaseApplication;

/**
 * The app's application class, declared in the manifest.
 */
public class VideoBoxApplication extends ZmBaseApplication {

    @NonNull
    public static VideoBoxApplication getNonNullInstance() {
        return (VideoBoxApplication) getInstance();
    }
}
