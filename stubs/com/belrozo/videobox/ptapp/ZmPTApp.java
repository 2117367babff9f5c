package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfEngine;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the native messaging engine, which cannot be had here. It loads the data file
 * engine/engine.json (kept in stubs/) once and holds two in-memory messengers: the team chat's and
 * the meeting's, and the meeting's conference engine.
 */
public class ZmPTApp {
    static final String DATA_FILE = "/engine/engine.json";
    private static ZmPTApp instance;

    @NonNull
    private final ZoomMessenger zoomMessenger;
    @NonNull
    private final ZoomMessenger meetingZoomMessenger;
    @NonNull
    private final ConfEngine confEngine;
    private final LoginApp loginApp;
    @NonNull
    private final JSONObject urls;
    /** The call stand-in's meeting: the chat it was started from or the number joined; null with none. */
    @Nullable
    private String currentMeeting;
    /** Whether the current meeting was started as a video call (else an audio call). */
    private boolean video;
    /** The engine's callback hubs: each start of the engine begins with no listeners. */
    final NotificationSettingUI notificationSettingUI = new NotificationSettingUI();
    final ScheduleChannelMeetingUICallback scheduleChannelMeetingUICallback = new ScheduleChannelMeetingUICallback();

    private ZmPTApp(@NonNull JSONObject data) throws JSONException {
        JSONObject chatApps = new JSONObject();
        for (int i = 0; i < data.getJSONArray("chatApps").length(); i++) {
            JSONObject app = data.getJSONArray("chatApps").getJSONObject(i);
            chatApps.put(app.getString("id"), app);
        }
        zoomMessenger = new ZoomMessenger(data.getJSONObject("teamChat"), chatApps);
        meetingZoomMessenger = new ZoomMessenger(data.getJSONObject("meeting"), chatApps);
        confEngine = new ConfEngine(data.getJSONObject("meeting").getJSONObject("conference"), meetingZoomMessenger);
        loginApp = new LoginApp(zoomMessenger);
        urls = data.optJSONObject("urls") != null ? data.optJSONObject("urls") : new JSONObject();
    }

    /** Starts the engine: loads the data file afresh (the app does it when it starts). */
    public static synchronized void init() {
        try {
            instance = new ZmPTApp(new JSONObject(new String(readResource(DATA_FILE), "UTF-8")));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot load " + DATA_FILE, e);
        }
    }

    @NonNull
    public static synchronized ZmPTApp getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    @NonNull
    public static byte[] readResource(@NonNull String name) throws IOException {
        try (InputStream in = ZmPTApp.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The team chat's messenger. */
    @NonNull
    public ZoomMessenger getZoomMessenger() {
        return zoomMessenger;
    }

    /** The messenger of the chat inside the meeting. */
    @NonNull
    public ZoomMessenger getMeetingZoomMessenger() {
        return meetingZoomMessenger;
    }

    /** The conference engine of the meeting whose chat the meeting's messenger holds. */
    @NonNull
    public ConfEngine getConfEngine() {
        return confEngine;
    }

    @NonNull
    public LoginApp getLoginApp() {
        return loginApp;
    }

    /** The web page of a kind (52: the meeting chats' help), from the data file's "urls"; null when unknown. */
    @Nullable
    public String getURLByType(int type) {
        return urls.optString(String.valueOf(type), null);
    }

    /** 0 no call, 2 in a meeting. */
    public int getCallStatus() {
        return currentMeeting == null ? 0 : 2;
    }

    @Nullable
    public String getCurrentMeeting() {
        return currentMeeting;
    }

    public boolean isVideoCall() {
        return video;
    }

    /**
     * Stand-in for the meeting stack: starts a meeting with a chat's members (the chat's id) or
     * joins one by its number. It becomes the current meeting.
     */
    public void startMeeting(@NonNull String chatIdOrNumber) {
        startMeeting(chatIdOrNumber, true);
    }

    /** Starts a meeting as a video call or, when video is false, as an audio call. */
    public void startMeeting(@NonNull String chatIdOrNumber, boolean video) {
        currentMeeting = chatIdOrNumber;
        this.video = video;
        zoomMessenger.onMeetingStarted(chatIdOrNumber);
    }
}
