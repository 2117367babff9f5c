/*
 * Supplies the meeting chat's navigator and file-access checker through one shared instance; the
 * checker is FileTransferPolicyProvider's instance.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * The meeting chat's navigation context.
 */
public class NavContextImpl implements INavContext {
    private static final NavContextImpl instance = new NavContextImpl();
    /**
     * One navigator per singleton, separate from the team chat's.
     */
    private final ChatNavigator navigator = new ChatNavigator();

    @NonNull
    public static NavContextImpl getInstance() {
        return instance;
    }

    @NonNull
    @Override
    public ChatNavigator getNavigator() {
        return navigator;
    }

    @NonNull
    @Override
    public FileSizeChecker getFileAccessChecker() {
        return FileTransferPolicyProvider.getInstance();
    }
}
