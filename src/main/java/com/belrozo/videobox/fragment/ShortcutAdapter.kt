/*
 * Shortcut adapter that looks up each item's picture through ChatAppPictureUtil, with the
 * MessengerProvider singleton as the messenger source.
 */
package com.belrozo.videobox.fragment

import android.content.Context
import us.zoom.proguard.BaseMenuItem
import us.zoom.proguard.BaseShortcutAdapter
import us.zoom.proguard.ChatAppPictureUtil
import us.zoom.proguard.MessengerProvider

class ShortcutAdapter(context: Context) : BaseShortcutAdapter<BaseMenuItem>(context) {

  override fun getChatAppShortCutPicture(item: Any?): String? {
    return ChatAppPictureUtil.getChatAppShortCutPicture(MessengerProvider.getInstance(), item)
  }
}
