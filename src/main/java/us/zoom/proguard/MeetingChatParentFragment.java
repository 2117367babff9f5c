package us.zoom.proguard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.fragment.ConfChatFragment;
import com.belrozo.videobox.model.msg.MsgModelProvider;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.mm.MMThreadsRecyclerView;

import us.zoom.videomeetings.R;

/**
 * The meeting's chat screen: the meeting chat's messages (threadsRecyclerView) over the meeting
 * compose bar named by the argument ARG_INPUT_FRAGMENT (ConfChatFragment when none is), which
 * gets this screen's arguments and the meeting chat's session id.
 */
public class MeetingChatParentFragment extends Fragment {
    public static final String ARG_INPUT_FRAGMENT = "inputFragment";

    @Nullable
    public MMThreadsRecyclerView threadsRecyclerView;
    /** The message being edited in the compose bar. */
    @Nullable
    public MMMessageItem editingMessageItem;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_meeting_chat_parent, container, false);
        threadsRecyclerView = view.findViewById(R.id.threadsRecyclerView);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshChatDisabledState();
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
        String name = args.getString(ARG_INPUT_FRAGMENT, ConfChatFragment.class.getName());
        args.remove(ARG_INPUT_FRAGMENT);
        ZoomMessenger messenger = MsgModelProvider.getInstance().getZoomMessenger();
        if (!args.containsKey("sessionId") && messenger != null) {
            args.putString("sessionId", messenger.getSeesionID());
        }
        Fragment input = getChildFragmentManager().getFragmentFactory()
                .instantiate(requireContext().getClassLoader(), name);
        input.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(R.id.panelMeetingChatInput, input).commitNow();
    }

    /** While the meeting's chat is off, its messages take no actions. */
    public void refreshChatDisabledState() {
        if (threadsRecyclerView != null) {
            threadsRecyclerView.setEnabled(!ZmChatFeatureUtils.isChatDisabled()
                    && !ZmChatFeatureUtils.isChatDisabledByDlp());
        }
    }
}
