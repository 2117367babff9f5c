package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.model.msg.MsgModelProvider;

/**
 * The meeting chat's navigation context.
 */
public class NavContextImpl implements INavContext {
    private static final NavContextImpl instance = new NavContextImpl();
    private final ChatNavigator navigator = new ChatNavigator();
    private final FileSizeChecker fileAccessChecker = new FileSizeChecker(MsgModelProvider.getInstance());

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
        return fileAccessChecker;
    }
}
