/*
 * Holds the team chat input panel's state as plain flags, and pushes trending GIF results to the
 * attached panel view. The view is set from outside, and results arriving while no view is
 * attached are dropped, not kept.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.ChatInputPanel;

import java.util.List;

/**
 * The team chat's panel state: whether the panel is open, whether it offers sending, and the GIFs it
 * shows.
 */
public class DefaultInputPanel implements IInputPanelCallback {
    /**
     * Stored through setSupportsSend; nothing in this class reads it.
     */
    private boolean supportsSend;
    private boolean panelVisible;
    @Nullable
    private ChatInputPanel panelView;

    public void setSupportsSend(boolean supportsSend) {
        this.supportsSend = supportsSend;
    }

    @Override
    public void Indicate_GetHotGiphyInfoResult(int result, @NonNull String requestId, @NonNull List<String> giphyIds,
                                               @NonNull String keyword, @Nullable String sessionId) {
        // Only a successful result, code 0, with a view attached shows the GIFs; the request id,
        // keyword and session id are not checked against any request.
        if (result == 0 && panelView != null) {
            panelView.showGifs(giphyIds);
        }
    }

    @Override
    public void setPanelView(@Nullable ChatInputPanel panelView) {
        this.panelView = panelView;
    }

    /**
     * Reports the flag last set through setPanelVisible, not the view's actual visibility; false
     * until the first call.
     */
    @Override
    public boolean isPanelShowing() {
        return panelVisible;
    }

    @Override
    public void setPanelVisible(boolean visible) {
        panelVisible = visible;
    }
}
