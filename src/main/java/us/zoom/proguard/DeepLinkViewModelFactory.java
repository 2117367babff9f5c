/*
 * Builds a DeepLinkViewModel bound to one navigator and messenger, for use with ViewModelProvider.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.deeplink.DeepLinkViewModel;

/**
 * Makes the DeepLinkViewModel of one side.
 */
public class DeepLinkViewModelFactory implements ViewModelProvider.Factory {
    @NonNull
    private final ChatNavigator navigator;
    @NonNull
    private final CallbackContext messengerInst;

    public DeepLinkViewModelFactory(@NonNull ChatNavigator navigator, @NonNull CallbackContext messengerInst) {
        this.navigator = navigator;
        this.messengerInst = messengerInst;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The requested class is only used to cast, so asking this factory for any class other
        // than DeepLinkViewModel or one of its supertypes throws ClassCastException.
        return modelClass.cast(new DeepLinkViewModel(navigator, messengerInst));
    }
}
