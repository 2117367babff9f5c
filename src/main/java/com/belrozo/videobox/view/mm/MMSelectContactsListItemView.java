/*
 * Inflates zm_select_contacts_list_item into itself and keeps its children, each found once by id.
 * Each setter then changes one child, so a binder must call every setter it relies on each time
 * the row is reused. MMSelectContactsListItem.bindView drives the contact case, and setE2eFlag
 * takes a group item. showEmptyHint reuses the same avatar and name views for a hint.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import us.zoom.videomeetings.R;

/**
 * A row of the contact pickers: avatar, presence, name, description, the add-external-user link,
 * an encryption badge and a check box; or a hint with its picture.
 */
public class MMSelectContactsListItemView extends LinearLayout {
    @NonNull
    private final ImageView avatarView;
    @NonNull
    private final View presenceStateView;
    @NonNull
    private final TextView txtScreenName;
    @NonNull
    private final TextView txtDescription;
    @NonNull
    private final View addExternalUserLayout;
    @NonNull
    private final View txtE2E;
    @NonNull
    private final CheckBox checkSelectItem;

    public MMSelectContactsListItemView(@NonNull Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With this view as the root, the layout's views become children of this LinearLayout,
        // which is why the lookups below search this view.
        inflate(context, R.layout.zm_select_contacts_list_item, this);
        // Each id has to exist in the inflated layout; otherwise findViewById puts null into a
        // field marked NonNull.
        avatarView = findViewById(R.id.avatarView);
        presenceStateView = findViewById(R.id.presenceStateView);
        txtScreenName = findViewById(R.id.txtScreenName);
        txtDescription = findViewById(R.id.txtDescription);
        addExternalUserLayout = findViewById(R.id.add_external_user_layout);
        txtE2E = findViewById(R.id.txtE2E);
        checkSelectItem = findViewById(R.id.checkSelectItem);
    }

    public void setHidePresencePanel(boolean hide) {
        presenceStateView.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setOnline(boolean online) {
        // Colour resources are used as the background, so the presence view shows as a coloured
        // block.
        presenceStateView.setBackgroundResource(online ? R.color.zm_select_presence_online : R.color.zm_select_presence_offline);
    }

    public void setCheckVisible(boolean visible) {
        checkSelectItem.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setChecked(boolean checked) {
        checkSelectItem.setChecked(checked);
    }

    public void setDescription(@Nullable String description, boolean show) {
        txtDescription.setText(description);
        // The text shows only when asked for and non-empty: show true with "" or null still gives
        // GONE.
        txtDescription.setVisibility(show && description != null && !description.isEmpty() ? VISIBLE : GONE);
    }

    /** Turns the row into a hint: its picture and text, and nothing else. */
    public void showEmptyHint(@DrawableRes int picture, @StringRes int text) {
        setAvatar(picture);
        txtScreenName.setText(text);
        setHidePresencePanel(true);
        setCheckVisible(false);
    }

    public void showAddExternalUserLayout(boolean show) {
        addExternalUserLayout.setVisibility(show ? VISIBLE : GONE);
    }

    public void setE2eFlag(@NonNull MMSelectGroupsListItem item) {
        txtE2E.setVisibility(item.isE2E() ? VISIBLE : GONE);
    }

    public void setScreenName(@Nullable String name) {
        txtScreenName.setText(name);
    }

    public void setAvatar(@DrawableRes int picture) {
        avatarView.setImageResource(picture);
    }

    /** Rows look the same in and out of the folder being edited. */
    public void setFolderInfo(boolean folderMode, @Nullable String folderId, @Nullable String itemId) {
    }
}
