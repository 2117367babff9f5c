package com.belrozo.videobox.view.mm

import android.os.Bundle
import us.zoom.proguard.CallbackContext
import us.zoom.proguard.INavContext
import us.zoom.proguard.MessengerProvider
import us.zoom.proguard.NavContextHelper

/**
 * The team chat's share-link invite sheet.
 */
class IMWelcomeToZoomShareLinkFragment : DeepLinkInviteSheet() {

  override fun getNavContext(): INavContext {
    return NavContextHelper.getInstance()
  }

  override fun getMessengerInst(): CallbackContext {
    return MessengerProvider.getInstance()
  }

  companion object {
    fun newInstance(sessionId: String, linkId: String): IMWelcomeToZoomShareLinkFragment {
      val fragment = IMWelcomeToZoomShareLinkFragment()
      fragment.arguments = Bundle().apply {
        putString(SESSION_ID_KEY, sessionId)
        putString(LINK_ID_KEY, linkId)
      }
      return fragment
    }
  }
}
