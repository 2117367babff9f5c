/*
 * One eagerly built singleton hands out the conference engine under many accessor names. Every
 * accessor asks ZmPTApp for the engine at call time and caches nothing, so a restarted engine is
 * seen on the next call. The engine object itself serves as the context and status interfaces, and
 * the user list is taken from it. getConfInst builds a new ConfInst on each call.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfEngine;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.ptapp.ZmPTApp;

/**
 * The app's entry to the conference engine: the meeting's settings, status, users and the
 * conference app object. The getters under several names are one each.
 */
public class ConfInstManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final ConfInstManager instance = new ConfInstManager();

    @NonNull
    public static ConfInstManager getInstance() {
        return instance;
    }

    /** The conference app object: chat permissions and the meeting's DLP check. */
    @NonNull
    public ConfEngine getConfApp() {
        // Every other accessor ends here, so changing the engine source changes them all.
        return ZmPTApp.getInstance().getConfEngine();
    }

    /**
     * An alias of getConfApp.
     */
    @NonNull
    public ConfEngine getDefaultConfInst() {
        return getConfApp();
    }

    @NonNull
    public ConfEngine getConfStatusObj() {
        return getConfApp();
    }

    @NonNull
    public IDefaultConfContext getConfContext() {
        return getConfApp();
    }

    @NonNull
    public IDefaultConfContext getDefaultConfContext() {
        return getConfContext();
    }

    @NonNull
    public IDefaultConfStatus getConfStatus() {
        return getConfApp();
    }

    @NonNull
    public IDefaultConfStatus getDefaultConfStatus() {
        return getConfStatus();
    }

    @NonNull
    public CmmUserList getUserList() {
        // Read from the current engine on each call, never kept.
        return getConfApp().getUserList();
    }

    /** The conference instance of the given type (ConfEngine.CONF_INST_DEFAULT is the meeting). */
    @NonNull
    public ConfInst getConfInst(int confInstType) {
        // Not cached: two calls give distinct objects that behave alike, since a ConfInst holds
        // only its type.
        return new ConfInst(confInstType);
    }
}
