/*
 * A single-method callback, usable as a lambda, that receives a non-null SendPayload.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/**
 * Told what a refused send held, to put it back in the compose box.
 */
public interface SendResultListener {
    void onSendResult(@NonNull SendPayload payload);
}
