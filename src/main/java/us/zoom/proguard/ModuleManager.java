/*
 * Looks up module services by interface in a fixed map built with the singleton, which registers
 * only a MainService, under IMainService.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.MainService;

import java.util.Map;

import us.zoom.module.api.IMainService;

/**
 * The services the app's modules offer one another, by interface.
 */
public class ModuleManager {
    private static final ModuleManager instance = new ModuleManager();
    private final Map<Class<?>, Object> services = Map.of(IMainService.class, new MainService());

    @NonNull
    public static ModuleManager getInstance() {
        return instance;
    }

    @Nullable
    public <T> T getService(@NonNull Class<T> type) {
        // An unregistered type gets null, since casting null gives null.
        return type.cast(services.get(type));
    }
}
