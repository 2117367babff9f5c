/*
 * Holds the content of one send attempt as four optional parts. It is filled through Builder and
 * given to SendResultListener.onSendResult.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZMsgProtos;

import java.util.List;

/**
 * What a send held (text, files, photos, chat-app previews), to put back when it is refused.
 */
public class SendPayload {
    @Nullable
    private CharSequence text;
    @Nullable
    private List<String> filePaths;
    @Nullable
    private List<String> photoPaths;
    @Nullable
    private List<ZMsgProtos.ChatAppMessagePreviewV2> previews;

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public CharSequence getText() {
        return text;
    }

    @Nullable
    public List<String> getFilePaths() {
        return filePaths;
    }

    @Nullable
    public List<String> getPhotoPaths() {
        return photoPaths;
    }

    @Nullable
    public List<ZMsgProtos.ChatAppMessagePreviewV2> getPreviews() {
        return previews;
    }

    public static class Builder {
        /**
         * The builder fills a single payload in place, so each setter writes straight into the
         * object that build returns.
         */
        private final SendPayload payload = new SendPayload();

        public Builder text(@Nullable CharSequence text) {
            payload.text = text;
            return this;
        }

        public Builder filePaths(@Nullable List<String> filePaths) {
            // Lists are stored as passed, without a copy, so later changes to the caller's list
            // show up in the payload.
            payload.filePaths = filePaths;
            return this;
        }

        public Builder photoPaths(@Nullable List<String> photoPaths) {
            payload.photoPaths = photoPaths;
            return this;
        }

        public Builder previews(@Nullable List<ZMsgProtos.ChatAppMessagePreviewV2> previews) {
            payload.previews = previews;
            return this;
        }

        @NonNull
        public SendPayload build() {
            // Every call returns that same instance, so setters called after build still change a
            // payload already handed out.
            return payload;
        }
    }
}
