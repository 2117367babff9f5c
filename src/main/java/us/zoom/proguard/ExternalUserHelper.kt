/*
 * Adding external users counts as enabled only when a messenger exists and its setting says yes;
 * without a messenger it counts as disabled.
 */
package us.zoom.proguard

/**
 * Whether people from outside the organization (external users) may be added to chats.
 */
class ExternalUserHelper {
  companion object {
    fun isAddExternalUserEnabled(messengerInst: CallbackContext): Boolean =
      messengerInst.zoomMessenger?.isAddExternalUserEnabled() == true
  }
}
