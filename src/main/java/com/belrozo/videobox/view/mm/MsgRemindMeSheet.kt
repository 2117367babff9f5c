/*
 * Remind-me sheet that plugs the ChatOptionImpl, MsgModelProvider and NavContextImpl singletons
 * into RemindMeSheetFragment. When asked to show its sheet, it opens a ReminderSheetLauncherAlt
 * built from the session id, message id and server time returned by RemindMeSheetFragment's
 * getters. Its companion builds instances with a session id, a server time and a timeout in the
 * argument bundle.
 */
package com.belrozo.videobox.view.mm

import android.os.Bundle
import us.zoom.proguard.CallbackContext
import us.zoom.proguard.ChatOption
import us.zoom.proguard.ChatOptionImpl
import us.zoom.proguard.INavContext
import us.zoom.proguard.NavContextImpl
import us.zoom.proguard.ReminderSheetLauncherAlt
import com.belrozo.videobox.model.msg.MsgModelProvider

class MsgRemindMeSheet : RemindMeSheetFragment() {

  override fun getChatOption(): ChatOption {
    return ChatOptionImpl.getInstance()
  }

  override fun getMessengerInst(): CallbackContext {
    return MsgModelProvider.getInstance()
  }

  override fun getNavContext(): INavContext {
    return NavContextImpl.getInstance()
  }

  /**
   * Uses the same tag as MMRemindMeSheet.
   */
  override fun showSheet() {
    // The launcher is shown on the activity's fragment manager, not the child manager, under a
    // fixed tag.
    ReminderSheetLauncherAlt.newInstance(RemindMeSheetFragment.getSessionId(), RemindMeSheetFragment.getMessageId(), RemindMeSheetFragment.getServerTime())
      .show(requireActivity().supportFragmentManager, "RemindMeSheetFragment")
  }

  companion object ReminderSheetFactory {
    /**
     * Stores the values under the keys session_id, server_time and timeout, and returns the base
     * type.
     */
    fun newInstance(sessionId: String, serverTime: Long, timeout: Int): RemindMeSheetFragment {
      val sheet = MsgRemindMeSheet()
      val bundle = Bundle()
      bundle.putString("session_id", sessionId)
      bundle.putLong("server_time", serverTime)
      bundle.putInt("timeout", timeout)
      // Arguments are attached before the fragment is added, since setArguments is not allowed
      // once its state has been saved.
      sheet.setArguments(bundle)
      return sheet
    }
  }
}
