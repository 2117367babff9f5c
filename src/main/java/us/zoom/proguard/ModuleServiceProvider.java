/*
 * Passes every service lookup straight to ModuleManager's singleton, so both return the same
 * object for a type, and null for an unregistered one.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The app modules' services, as ModuleManager holds them.
 */
public class ModuleServiceProvider {
    private static final ModuleServiceProvider instance = new ModuleServiceProvider();

    @NonNull
    public static ModuleServiceProvider getInstance() {
        return instance;
    }

    @Nullable
    public <T> T getService(@NonNull Class<T> type) {
        return ModuleManager.getInstance().getService(type);
    }
}
