/*
 * Looks up an activity-scoped ViewModel by class name through one shared instance; failed lookups
 * are reported and answered with null.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Finds the app's shared services; here, an activity's view models by class name.
 */
public class ServiceManager {
    /**
     * Created when the class loads, and getInstance always returns this one object.
     */
    private static final ServiceManager instance = new ServiceManager();

    @NonNull
    public static ServiceManager getInstance() {
        return instance;
    }

    /** The activity's view model of the named class, or null when there is no such view model. */
    @Nullable
    public ViewModel getViewModel(@Nullable FragmentActivity activity, @NonNull String className) {
        if (activity == null) {
            return null;
        }
        try {
            // ViewModelProvider returns the activity's existing view model of that class or
            // creates one in the activity's store; asSubclass throws ClassCastException when the
            // named class is not a ViewModel.
            return new ViewModelProvider(activity).get(Class.forName(className).asSubclass(ViewModel.class));
        } catch (ClassNotFoundException | ClassCastException e) {
            // Both kinds of failure are reported and then answered with null, the same as a null
            // activity.
            ErrorReporter.reportException(e);
            return null;
        }
    }
}
