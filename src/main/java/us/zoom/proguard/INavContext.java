/*
 * Gives one side's chat navigator and the file checker that the side's sends are checked against.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * Navigation of one side (team chat or meeting).
 */
public interface INavContext {
    @NonNull
    ChatNavigator getNavigator();

    /** The side's file-transfer policy. */
    @NonNull
    FileSizeChecker getFileAccessChecker();
}
