/*
 * Subscribes a set of observers to the conference live data held by the activity's ChatViewModel.
 * Each map key picks one LiveData from the model and its observer is attached with the given
 * lifecycle owner. LiveData removes the observer again when the owner is destroyed, so no
 * unsubscribe call is needed.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

/**
 * Observes the conference's live data by type (a ZmConfLiveDataType or ZmConfUICmdType): the
 * activity's ChatViewModel carries it, and each observer lives as long as the owner.
 */
public class ConfLiveDataObserver {

    /**
     * Raw types are needed because the map mixes observers of different payload types under enum
     * keys of different classes.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void observe(@Nullable FragmentActivity activity, @Nullable LifecycleOwner owner,
            @NonNull Map<? extends Enum<?>, Observer> observers) {
        // Without an activity there is no model, and without an owner there is no lifecycle, so
        // the call does nothing.
        if (activity == null || owner == null) {
            return;
        }
        // Scoped to the activity, so every fragment of that activity observes the same model and
        // the same LiveData.
        ChatViewModel model = new ViewModelProvider(activity).get(ChatViewModel.class);
        for (Map.Entry<? extends Enum<?>, Observer> entry : observers.entrySet()) {
            // A key the model has no live data for is skipped silently, and the other entries are
            // still attached.
            LiveData liveData = model.getLiveData(entry.getKey());
            if (liveData != null) {
                // Observing the same LiveData twice with the same observer and owner is accepted
                // by LiveData, so repeated calls with one map do not fail.
                liveData.observe(owner, entry.getValue());
            }
        }
    }
}
