/*
 * Full-height bottom sheet that offers to join a shared chat link. It reads a session id and a
 * link id from its arguments, builds a DeepLinkViewModel scoped to the host activity, and forwards
 * pause and resume to it. Request-to-join hides the sheet content and opens a confirmation dialog;
 * accepting that dialog sends a join request with a fresh random id, while no-thanks, close and
 * back dismiss the sheet. The dialog's onDialogShown callback makes the content visible again.
 */
package com.belrozo.videobox.view.mm

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.belrozo.videobox.deeplink.DeepLinkViewModel
import java.util.UUID
import us.zoom.proguard.DeepLinkListener
import us.zoom.proguard.DeepLinkViewModelFactory
import us.zoom.proguard.DialogUtil
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.videomeetings.R

abstract class DeepLinkInviteSheet : BottomSheetDialogFragment(), View.OnClickListener, DeepLinkListener {
  /**
   * Stays null until onCreateView runs; the lifecycle hooks and sendJoinRequest use safe calls, so
   * before that they do nothing.
   */
  protected var viewModel: DeepLinkViewModel? = null
  /**
   * All four views are lateinit and bound in onCreateView; reading any of them before then throws.
   */
  private lateinit var requestToJoin: Button
  private lateinit var noThanksBtn: Button
  private lateinit var closeBtn: View
  private lateinit var backBtn: View
  /**
   * Remain null when there are no arguments or a key is absent, and are passed to
   * sendRequestToJoin as they are.
   */
  private var sessionId: String? = null
  private var linkId: String? = null

  override fun onClick(v: View?) {
    // A null view matches no branch, so the click is ignored.
    when (v?.id) {
      R.id.request_to_join_btn -> {
        // The sheet's own view stays hidden while the confirmation dialog is up; onDialogShown
        // shows it again.
        setContentVisible(false)
        showConfirmDialog()
      }
      R.id.no_thanks_btn, R.id.rightButton -> {
        dismiss()
      }
      R.id.btnBack -> {
        dismiss()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // setStyle must run before onCreateDialog, so that theme there resolves to the transparent
    // dialog style.
    setStyle(STYLE_NORMAL, R.style.ZMDialog_Material_Transparent)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return BottomSheetDialog(requireContext(), theme).apply {
      // The bottom-sheet container is looked up only once the dialog is shown, when its view
      // exists.
      setOnShowListener { dialog -> expandBottomSheet(dialog as BottomSheetDialog) }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    //Inflate the layout for this fragment
    val view = inflater.inflate(R.layout.zm_welcome_to_zoom_share_link_fragment, container, false).apply {
      requestToJoin = findViewById(R.id.request_to_join_btn)
      noThanksBtn = findViewById(R.id.no_thanks_btn)
      closeBtn = findViewById(R.id.rightButton)
      backBtn = findViewById(R.id.btnBack)
      requestToJoin.setOnClickListener(this@DeepLinkInviteSheet)
      noThanksBtn.setOnClickListener(this@DeepLinkInviteSheet)
      closeBtn.setOnClickListener(this@DeepLinkInviteSheet)
      backBtn.setOnClickListener(this@DeepLinkInviteSheet)
    }
    // With null arguments both ids keep their previous values, null on first creation.
    val args = arguments
    args?.apply {
      sessionId = args.getString(SESSION_ID_KEY)
      linkId = args.getString(LINK_ID_KEY)
    }
    val navigator = getNavContext().getNavigator()
    val messengerInst = getMessengerInst()
    val factory = DeepLinkViewModelFactory(navigator, messengerInst)
    // Because it is scoped to the activity, an existing DeepLinkViewModel is reused and the
    // factory only matters on first creation.
    viewModel = ViewModelProvider(requireActivity(), factory).get(DeepLinkViewModel::class.java)
    return view
  }

  override fun onPause() {
    super.onPause()
    viewModel?.onPause()
  }

  override fun onResume() {
    super.onResume()
    viewModel?.onResume()
  }

  private fun expandBottomSheet(dialog: BottomSheetDialog) {
    // If the container is not found, the sheet keeps its default height and state.
    val bottomSheet: View? = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
    bottomSheet?.apply {
      val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(bottomSheet)
      // MATCH_PARENT height together with STATE_EXPANDED makes the sheet fill the screen instead
      // of stopping at its peek height.
      setFullHeight(bottomSheet)
      behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
  }

  private fun setFullHeight(view: View) {
    val layoutParams = view.layoutParams
    // The params are assigned back so the view requests a new layout; changing the height field
    // alone would not.
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    view.layoutParams = layoutParams
  }

  private fun showConfirmDialog() {
    // When the host is not a ZMActivity, no confirmation dialog is shown.
    if (activity is ZMActivity) {
      // The decline callback is empty, so declining only closes the dialog.
      DialogUtil.showDialog(activity as ZMActivity, getString(R.string.zm_mm_share_invite_link_zoom_chat_title_459929), getString(R.string.zm_mm_share_invite_link_zoom_chat_sub_title_459929), R.string.zm_mm_share_invite_link_zoom_chat_accept_459929, R.string.zm_mm_share_invite_link_zoom_chat_decline_459929, false, { dialog: DialogInterface?, which: Int -> sendJoinRequest(dialog, which) },
        { _: DialogInterface?, _: Int -> }, { dialog: DialogInterface? -> onDialogShown(dialog) }, ContextCompat.getColor(requireContext(), R.color.zm_dialog_action_button_color))
    }
  }

  private fun sendJoinRequest(dialog: DialogInterface?, which: Int) {
    // Each acceptance creates a new UUID, so repeated accepts send distinct request ids.
    val requestId = UUID.randomUUID().toString()
    viewModel?.sendRequestToJoin(requestId, sessionId, linkId)
  }

  private fun setContentVisible(visible: Boolean) {
    // After the view is destroyed, view is null and this does nothing.
    view?.visibility = if (visible) View.VISIBLE else View.GONE
  }

  private fun onDialogShown(dialog: DialogInterface?) {
    setContentVisible(true)
  }

  companion object {
    /**
     * Keys the caller must use in the argument bundle for the ids read in onCreateView.
     */
    const val SESSION_ID_KEY = "SESSION_ID_KEY"
    const val LINK_ID_KEY = "LINK_ID_KEY"
  }
}
