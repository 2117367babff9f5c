/*
 * Records the application object when the system creates it and hands it out statically, either as
 * itself or as a Context.
 */
package us.zoom.libtools;

import android.app.Application;
import android.content.Context;

/**
 * Base application: keeps the running instance for code that has no context at hand.
 */
public class ZmBaseApplication extends Application {
    private static ZmBaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is the only place the field is set, so both getters return null until onCreate has
        // run.
        instance = this;
    }

    public static ZmBaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }
}
