package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import us.zoom.videomeetings.R;

/**
 * A contact's picture: the picture file when there is one, else a picture resource, else the
 * name's initial on a plain round (or square) placeholder.
 */
public class AvatarView extends AppCompatTextView {

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setAvatar(@NonNull AvatarParams params) {
        setContentDescription(params.description);
        BitmapDrawable picture = params.path == null ? null
                : new BitmapDrawable(getResources(), BitmapFactory.decodeFile(params.path));
        int resource = params.resource != 0 ? params.resource : params.defaultResource;
        if (picture != null && picture.getBitmap() != null) {
            setBackground(picture);
            setText("");
        } else if (resource != 0 && (params.name == null || params.name.isEmpty())) {
            setBackgroundResource(resource);
            setText("");
        } else {
            GradientDrawable placeholder = new GradientDrawable();
            placeholder.setShape(params.round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            placeholder.setColor(ContextCompat.getColor(getContext(), R.color.zm_avatar_placeholder));
            setBackground(placeholder);
            setText(params.name == null || params.name.isEmpty() ? ""
                    : params.name.substring(0, 1).toUpperCase(Locale.getDefault()));
        }
    }

    /** What an avatar shows. */
    public static class AvatarParams {
        @DrawableRes
        final int defaultResource;
        final boolean round;
        @Nullable
        String path;
        @Nullable
        String name;
        @DrawableRes
        int resource;
        @Nullable
        CharSequence description;

        /** defaultResource (0 for none) shows when there is neither a picture nor a name. */
        public AvatarParams(@DrawableRes int defaultResource, boolean round) {
            this.defaultResource = defaultResource;
            this.round = round;
        }

        @NonNull
        public AvatarParams setPath(@Nullable String path) {
            this.path = path;
            return this;
        }

        @NonNull
        public AvatarParams setNameAndJid(@Nullable String name, @Nullable String jid) {
            this.name = name == null || name.isEmpty() ? jid : name;
            return this;
        }

        @NonNull
        public AvatarParams setResource(@DrawableRes int resource, @Nullable CharSequence description) {
            this.resource = resource;
            this.description = description;
            return this;
        }
    }
}
