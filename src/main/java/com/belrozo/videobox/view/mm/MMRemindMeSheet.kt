/*
 * Supplies RemindMeSheetFragment with the process-wide singletons through its three getters, and
 * opens the reminder picker from showSheet. newInstance is the way to make one. It packs the
 * session id, message id, server time, timeout, group flag and action into the arguments bundle
 * under fixed keys.
 */
package com.belrozo.videobox.view.mm

import us.zoom.proguard.BundleBuilder
import us.zoom.proguard.CallbackContext
import us.zoom.proguard.ChatOption
import us.zoom.proguard.ChatOptionHelper
import us.zoom.proguard.INavContext
import us.zoom.proguard.MessengerProvider
import us.zoom.proguard.NavContextHelper
import us.zoom.proguard.ReminderSheetLauncher

/**
 * Remind-me sheet using the ChatOptionHelper, MessengerProvider and NavContextHelper singletons.
 */
class MMRemindMeSheet : RemindMeSheetFragment() {

  override fun getChatOption(): ChatOption {
    return ChatOptionHelper.getInstance()
  }

  override fun getMessengerInst(): CallbackContext {
    return MessengerProvider.getInstance()
  }

  override fun getNavContext(): INavContext {
    return NavContextHelper.getInstance()
  }

  /**
   * requireActivity throws if the sheet is detached. The tag names the picker in the activity's
   * fragment manager.
   */
  override fun showSheet() {
    // Session id, message id and server time come from RemindMeSheetFragment's own accessors. The
    // picker goes into the activity's fragment manager, not this sheet's child one.
    ReminderSheetLauncher.newInstance(RemindMeSheetFragment.getSessionId(), RemindMeSheetFragment.getMessageId(), RemindMeSheetFragment.getServerTime())
      .show(requireActivity().supportFragmentManager, "RemindMeSheetFragment")
  }

  companion object {
    /**
     * messageId may be null. Values go into the arguments bundle so they survive fragment
     * recreation.
     */
    fun newInstance(sessionId: String, messageId: String?, serverTime: Long, timeout: Int, isMsgFromGroup: Boolean, reminderAction: RemindMeSheetFragment.Action): RemindMeSheetFragment {
      val sheet = MMRemindMeSheet()
      val bundle = BundleBuilder.bundleOf("session_id", sessionId, "message_id", messageId)
      bundle.putLong("server_time", serverTime)
      bundle.putInt("timeout", timeout)
      bundle.putBoolean("isMsgFromGroup", isMsgFromGroup)
      // Action is stored as Serializable, so it is restored as a copy and not as the same
      // instance.
      bundle.putSerializable("reminderAction", reminderAction)
      // Android accepts setArguments only before the fragment's state is saved, so this has to
      // happen on the fresh instance before it is shown.
      sheet.setArguments(bundle)
      return sheet
    }
  }
}
