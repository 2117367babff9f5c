/*
 * Supplies the team chat's navigator and file-access checker through one shared instance;
 * getDefault returns that same instance.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * The team chat's navigation context.
 */
public class NavContextHelper implements INavContext {
    private static final NavContextHelper instance = new NavContextHelper();
    /**
     * Created once with the singleton, so every caller shares this navigator.
     */
    private final ChatNavigator navigator = new ChatNavigator();

    @NonNull
    public static NavContextHelper getInstance() {
        return instance;
    }

    @NonNull
    public static NavContextHelper getDefault() {
        return getInstance();
    }

    @NonNull
    @Override
    public ChatNavigator getNavigator() {
        return navigator;
    }

    @NonNull
    @Override
    public FileSizeChecker getFileAccessChecker() {
        return FileSizeChecker.getChecker();
    }
}
