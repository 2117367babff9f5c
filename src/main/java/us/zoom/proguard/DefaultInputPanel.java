package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The team chat's panel state: whether the panel is open, whether it offers sending, and the GIFs it
 * shows.
 */
public class DefaultInputPanel implements IInputPanelCallback {
    private boolean supportsSend;
    private boolean panelVisible;
    @NonNull
    private final List<String> giphyIds = new ArrayList<>();

    public void setSupportsSend(boolean supportsSend) {
        this.supportsSend = supportsSend;
    }

    @Override
    public void Indicate_GetHotGiphyInfoResult(int result, @NonNull String requestId, @NonNull List<String> giphyIds,
                                               @NonNull String keyword, @Nullable String sessionId) {
        if (result == 0) {
            this.giphyIds.clear();
            this.giphyIds.addAll(giphyIds);
        }
    }

    @Override
    public boolean isPanelShowing() {
        return panelVisible;
    }

    @Override
    public void setPanelVisible(boolean visible) {
        panelVisible = visible;
    }
}
