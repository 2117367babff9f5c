/*
 * Builds a ThreadMessageLoader wired to the shared MessengerProvider and NavContextHelper
 * instances, so callers supply only the two ids.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * Makes the team chat's message loaders.
 */
public class ThreadMessageLoaderFactory {

    @NonNull
    public static ThreadMessageLoader create(@NonNull String sessionId, @NonNull String receiverId) {
        return new ThreadMessageLoader(sessionId, receiverId, MessengerProvider.getInstance(), NavContextHelper.getInstance());
    }
}
