/*
 * Turns a button's action text into a flat map of strings, and hands such a map to the messenger
 * engine as an HTTP action; execute and sendHttpMessage do the same thing.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The action of a bot message's button: a JSON object of texts, such as
 * {"action": "sendMsg", "message": "/poll lunch", "type": "2"}.
 */
public class MessageActionParser {

    /** The action's fields; null when it is not a JSON object. */
    @Nullable
    public static Map<String, String> parse(@Nullable String action) {
        if (action == null) {
            return null;
        }
        try {
            // Text that is not a JSON object, such as an array, throws here and yields null; an
            // empty object gives an empty map.
            JSONObject json = new JSONObject(action);
            Map<String, String> params = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString stores each value as text, so the number 2 becomes "2" and a nested
                // object becomes its JSON text.
                params.put(key, json.optString(key));
            }
            return params;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Sends an HTTP action to the bot's server, through the engine. */
    public static void execute(@NonNull Map<String, String> params, @NonNull CallbackContext messengerInst) {
        ZoomMessenger zoomMessenger = messengerInst.getZoomMessenger();
        // When no messenger is running, the action is dropped and nothing reports it.
        if (zoomMessenger != null) {
            zoomMessenger.sendBotHttpAction(params);
        }
    }

    public static void sendHttpMessage(@NonNull Map<String, String> params, @NonNull CallbackContext messengerInst) {
        execute(params, messengerInst);
    }
}
