package com.intellij.pycharm.pro.customization.cadence

/**
 * Checks if a notification campaign is currently running.
 */
internal interface NotificationCampaign {
  /**
   * Checks if there is an active notification campaign.
   *
   * @return true if there is currently an active promotional notification campaign, false otherwise.
   */
  fun isActive(): Boolean

  /**
   * Determines whether a promotional notification should be shown to the current user
   * based on their authentication token.
   *
   * @param idToken The user's authentication token
   *
   * @return true if a promotional notification should be shown to this user, false otherwise.
   */
  fun shouldShowNotification(idToken: String): Boolean
}
