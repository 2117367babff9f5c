/*
 * Shortcut-customization fragment that plugs the ChatOptionImpl, MsgModelProvider and
 * NavContextImpl singletons into the base class. It builds a MsgShortcutAdapter, so shortcut
 * pictures resolve through the same MsgModelProvider that serves as the messenger here.
 */
package com.belrozo.videobox.fragment

import us.zoom.proguard.BaseMenuItem
import us.zoom.proguard.BaseShortcutAdapter
import us.zoom.proguard.CallbackContext
import us.zoom.proguard.ChatOption
import us.zoom.proguard.ChatOptionImpl
import us.zoom.proguard.INavContext
import us.zoom.proguard.NavContextImpl
import com.belrozo.videobox.model.msg.MsgModelProvider

class MsgShortcutsFragment : MMCustomizeComposeShortcutsFragment() {

  override fun createAdapter(data: List<BaseMenuItem>): BaseShortcutAdapter<BaseMenuItem> {
    return MsgShortcutAdapter(requireContext())
  }

  override fun getChatOption(): ChatOption {
    return ChatOptionImpl.getInstance()
  }

  override fun getMessengerInst(): CallbackContext {
    // This is the same singleton that MsgShortcutAdapter passes to its picture lookup.
    return MsgModelProvider.getInstance()
  }

  override fun getNavContext(): INavContext {
    return NavContextImpl.getInstance()
  }
}
