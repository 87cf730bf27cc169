package com.intellij.pycharm.pro.customization.cadence

/**
 * User group classification for analytics tracking
 */
internal object UserGroup {
  /**
   * These values are sent in analytics and must match the collector's allowed list.
   */
  const val INSTALLED: String = "installed"
  const val SAW_NOTIFICATION: String = "saw_notification"
  const val UNSEEN: String = "unseen"
}
