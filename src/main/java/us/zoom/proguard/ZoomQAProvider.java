/*
 * Returns the conference's Q&A component for webinars and null otherwise, so callers must check
 * for null.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.qa.ZoomQAComponent;

/**
 * The webinar's Q&A service; a meeting that is not a webinar has none.
 */
public class ZoomQAProvider {

    @Nullable
    public static ZoomQAComponent getQAComponent() {
        return ConfPermissionUtils.isWebinar() ? ConfInstManager.getInstance().getConfApp().getQAComponent() : null;
    }
}
