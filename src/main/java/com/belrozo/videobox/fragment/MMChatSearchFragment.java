/*
 * Builds a search screen in code for one chat, whose session id comes from the fragment arguments.
 * Every edit of the box trims and lower-cases the text, then showResults clears the result list,
 * looks the session up again through the messenger and adds one line per matching message, showing
 * the sender name, a colon and the body. Nothing is kept between searches, so each keystroke
 * rebuilds the whole list.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.Locale;

import us.zoom.proguard.BuddyNameUtil;
import us.zoom.proguard.MessengerProvider;
import us.zoom.videomeetings.R;

/**
 * Search in one chat: the messages whose text holds what is typed, each with its sender.
 */
public class MMChatSearchFragment extends Fragment {
    /**
     * The caller must set this argument key; requireArguments throws when the fragment has no
     * arguments at all.
     */
    public static final String ARG_SESSION_ID = "sessionId";

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(requireContext());
        view.setOrientation(LinearLayout.VERTICAL);
        EditText query = new EditText(requireContext());
        query.setHint(R.string.zm_hint_search_chat);
        LinearLayout results = new LinearLayout(requireContext());
        results.setOrientation(LinearLayout.VERTICAL);
        view.addView(query);
        view.addView(results);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both this query and each body below are lower-cased with Locale.ROOT, so the
                // match ignores case the same way on every device locale; for example " Hello"
                // becomes "hello" and matches the body "Say HELLO there".
                showResults(results, s.toString().trim().toLowerCase(Locale.ROOT));
            }
        });
        return view;
    }

    private void showResults(@NonNull LinearLayout results, @NonNull String query) {
        // The list is cleared first, so an empty query, a missing messenger or an unknown session
        // leave an empty list rather than the previous results.
        results.removeAllViews();
        ZoomMessenger zoomMessenger = MessengerProvider.getInstance().getZoomMessenger();
        ZoomChatSession session = zoomMessenger == null ? null : zoomMessenger.findSessionById(requireArguments().getString(ARG_SESSION_ID));
        if (session == null || query.isEmpty()) {
            return;
        }
        for (ZoomMessage message : session.getMessages()) {
            CharSequence body = message.getBody();
            if (body != null && body.toString().toLowerCase(Locale.ROOT).contains(query)) {
                TextView result = new TextView(requireContext());
                result.setText(BuddyNameUtil.getBuddyDisplayName(zoomMessenger.getBuddyWithJID(message.getSenderID()), null) + ": " + body);
                results.addView(result);
            }
        }
    }
}
