/*
 * Shortcut adapter that looks up each item's picture through ChatAppPictureUtil, with the
 * MsgModelProvider singleton as the messenger source.
 */
package com.belrozo.videobox.fragment

import android.content.Context
import us.zoom.proguard.BaseMenuItem
import us.zoom.proguard.BaseShortcutAdapter
import us.zoom.proguard.ChatAppPictureUtil
import com.belrozo.videobox.model.msg.MsgModelProvider

class MsgShortcutAdapter(context: Context) : BaseShortcutAdapter<BaseMenuItem>(context) {

  /**
   * The item may be null; it is passed on unchanged, and a null result is returned as is.
   */
  override fun getChatAppShortCutPicture(item: Any?): String? {
    return ChatAppPictureUtil.getChatAppShortCutPicture(MsgModelProvider.getInstance(), item)
  }
}
