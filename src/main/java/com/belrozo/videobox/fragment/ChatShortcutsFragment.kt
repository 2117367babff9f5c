/*
 * Gives the shortcut-customization screen it inherits its chat option, messenger and navigation
 * context, each taken from the singleton of ChatOptionHelper, MessengerProvider and
 * NavContextHelper. It also gives that screen a ShortcutAdapter already filled with the menu items
 * it is passed.
 */
package com.belrozo.videobox.fragment

import us.zoom.proguard.BaseMenuItem
import us.zoom.proguard.BaseShortcutAdapter
import us.zoom.proguard.CallbackContext
import us.zoom.proguard.ChatOption
import us.zoom.proguard.ChatOptionHelper
import us.zoom.proguard.INavContext
import us.zoom.proguard.MessengerProvider
import us.zoom.proguard.NavContextHelper

open class ChatShortcutsFragment : MMCustomizeComposeShortcutsFragment() {

  override fun createAdapter(data: List<BaseMenuItem>): BaseShortcutAdapter<BaseMenuItem> {
    // requireContext throws when the fragment is not attached, so the base class may call this
    // only while the fragment is attached.
    return ShortcutAdapter(requireContext()).apply {
      setData(data)
    }
  }

  override fun getChatOption(): ChatOption {
    return ChatOptionHelper.getInstance()
  }

  override fun getMessengerInst(): CallbackContext {
    return MessengerProvider.getInstance()
  }

  override fun getNavContext(): INavContext {
    return NavContextHelper.getInstance()
  }
}
