/*
 * A base screen that lists the chat-app shortcuts of the compose bar and leaves the adapter and
 * the messenger to a subclass. onViewCreated attaches a vertical list to the layout's shortcutList
 * and gives the subclass's adapter its first load. onResume reloads into that same adapter. Both
 * loads go through loadShortcuts, which reads the app ids from the messenger and turns each named
 * app into a menu item.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.BaseMenuItem;
import us.zoom.proguard.BaseShortcutAdapter;
import us.zoom.proguard.CallbackContext;
import us.zoom.proguard.ChatOption;
import us.zoom.proguard.INavContext;
import us.zoom.videomeetings.R;

/**
 * The compose bar's shortcuts screen: lists the chat apps' shortcuts of the subclass's messenger.
 */
public abstract class MMCustomizeComposeShortcutsFragment extends Fragment {
    @Nullable
    private BaseShortcutAdapter<BaseMenuItem> adapter;

    @NonNull
    public abstract BaseShortcutAdapter<BaseMenuItem> createAdapter(@NonNull List<BaseMenuItem> data);

    @NonNull
    public abstract ChatOption getChatOption();

    @NonNull
    public abstract CallbackContext getMessengerInst();

    @NonNull
    public abstract INavContext getNavContext();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_customize_compose_shortcuts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView shortcutList = view.findViewById(R.id.shortcutList);
        shortcutList.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = createAdapter(loadShortcuts());
        shortcutList.setAdapter(adapter);
    }

    /**
     * The list is filled again each time the screen comes back, as the shortcuts can change while
     * it is away.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // On the first showing this runs right after onViewCreated, so the shortcuts are read
            // twice. Later resumes replace the list with a fresh read.
            adapter.setData(loadShortcuts());
        }
    }

    @NonNull
    private List<BaseMenuItem> loadShortcuts() {
        // A new list is built on each call, so the adapter never shares one with an earlier load.
        // An absent messenger gives an empty list and an empty screen.
        List<BaseMenuItem> items = new ArrayList<>();
        ZoomMessenger zoomMessenger = getMessengerInst().getZoomMessenger();
        if (zoomMessenger == null) {
            return items;
        }
        for (String appId : zoomMessenger.getChatAppShortcuts()) {
            String name = zoomMessenger.getChatAppName(appId);
            // Apps with no name from the messenger are left out, so the list can be shorter than
            // the list of ids.
            if (name != null) {
                items.add(new BaseMenuItem(name, appId));
            }
        }
        return items;
    }
}
