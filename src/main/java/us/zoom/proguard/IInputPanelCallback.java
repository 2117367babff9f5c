/*
 * Connects the compose bar to its input panel. The bar hands over the panel view, shows or hides
 * the panel, asks whether it is showing, and receives GIF search results to pass on to it.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.ChatInputPanel;

import java.util.List;

/**
 * The compose bar's link to its panel of GIFs, emoji and more.
 */
public interface IInputPanelCallback {
    /** GIFs for the panel: found for a keyword, or the hot ones; result 0 is success. */
    void Indicate_GetHotGiphyInfoResult(int result, @NonNull String requestId, @NonNull List<String> giphyIds,
                                        @NonNull String keyword, @Nullable String sessionId);

    /** The bar's panel view, which shows the GIFs. */
    void setPanelView(@Nullable ChatInputPanel panelView);

    boolean isPanelShowing();

    void setPanelVisible(boolean visible);
}
