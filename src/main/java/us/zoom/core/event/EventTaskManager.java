/*
 * Queues UI actions for one fragment that is also their target. While the fragment is resumed,
 * push() runs them at once. Otherwise they wait under a key until a main-thread post, or
 * runWaiting() on resume, runs them.
 */
package us.zoom.core.event;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs UI actions on a fragment: at once (or just after) while it is resumed, otherwise when it
 * resumes next.
 */
public class EventTaskManager {
    @NonNull
    private final Fragment fragment;
    @NonNull
    private final IUIElement target;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The actions waiting for the fragment to resume, by key; a new one replaces one of its key. */
    @NonNull
    private final Map<String, EventAction> waiting = new LinkedHashMap<>();

    public <F extends Fragment & IUIElement> EventTaskManager(@NonNull F fragment) {
        this.fragment = fragment;
        this.target = fragment;
    }

    /** Runs the action now if the fragment is resumed, else when it resumes. */
    public void push(@NonNull String key, @NonNull EventAction action) {
        if (isResumed()) {
            action.run(target);
        } else {
            pushLater(key, action);
        }
    }

    /**
     * Runs the action on the main thread once the current work is done, or, if the fragment is not
     * resumed then, when it resumes.
     */
    public void pushLater(@NonNull String key, @NonNull EventAction action) {
        // Removing before putting moves a replaced key to the end, since LinkedHashMap keeps a
        // key's first insertion position on a plain put.
        waiting.remove(key);
        waiting.put(key, action);
        mainHandler.post(() -> {
            // remove(key, action) succeeds only while this exact action still waits. An action
            // replaced under its key, or already run by runWaiting(), is therefore not run twice.
            if (isResumed() && waiting.remove(key, action)) {
                action.run(target);
            }
        });
    }

    private boolean isResumed() {
        return fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    public void pushNow(@NonNull EventAction action) {
        action.run(target);
    }

    /** Runs the waiting actions; the fragment calls it when it resumes. */
    public void runWaiting() {
        // The actions are copied and the map cleared before any runs, so an action that queues
        // another during run() adds to the emptied map instead of the one being iterated.
        List<EventAction> actions = new ArrayList<>(waiting.values());
        waiting.clear();
        for (EventAction action : actions) {
            action.run(target);
        }
    }
}
