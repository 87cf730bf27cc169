package com.intellij.pycharm.pro.customization.cadence.impl

import com.intellij.pycharm.pro.customization.cadence.NotificationCampaign
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.serialization.json.Json

/**
 * Implementation of [NotificationCampaign] that determines if a notification should or should not be shown
 * using two checks:
 * - First, checks S3 to see if an active notification campaign exists
 * - Then, calls the backend API with the user's ID token to determine if the notification should be shown to the current user
 */
internal class NotificationCampaignImpl : NotificationCampaign {
  companion object {
    /**
     * Used for both connect and read, so each call can block roughly 3 s to connect plus 3 s to
     * read.
     */
    private const val TIMEOUT_MS = 3000
    private val IS_ACTIVE_S3_URL: String get() = System.getProperty("cadence.is.active.url", "https://static.campaign.example/notifications/is-active")
    private val NOTIFICATION_CHECK_URL: String get() = System.getProperty("cadence.notification.check.url", "https://api.campaign.example/app/notifications/check")
  }

  override fun isActive(): Boolean {
    var connection: HttpURLConnection? = null
    return try {
      val url = URL(IS_ACTIVE_S3_URL)
      connection = url.openConnection() as HttpURLConnection
      connection.connectTimeout = TIMEOUT_MS
      connection.readTimeout = TIMEOUT_MS
      // HEAD asks only for the status, so an empty body still counts as active.
      connection.requestMethod = "HEAD"

      val responseCode = connection.responseCode

      // 200 means the file exists (although there might be no content) and campaign is active
      responseCode == HttpURLConnection.HTTP_OK
    }
    catch (_: Exception) {
      // Return false on any error (network issues, timeouts, etc.)
      false
    }
    finally {
      // Runs on success and on failure; stays null if opening the connection threw.
      connection?.disconnect()
    }
  }

  override fun shouldShowNotification(idToken: String): Boolean {
    var connection: HttpURLConnection? = null
    return try {
      val url = URL(NOTIFICATION_CHECK_URL)
      connection = url.openConnection() as HttpURLConnection
      connection.requestMethod = "GET"
      connection.connectTimeout = TIMEOUT_MS
      connection.readTimeout = TIMEOUT_MS
      // Add id token to the [Authorization] header
      connection.setRequestProperty("Authorization", "Bearer $idToken")

      val responseCode = connection.responseCode
      // Any other status means no notification, and the body is never read.
      if (responseCode == HttpURLConnection.HTTP_OK) {
        val response = connection.inputStream.bufferedReader().use { it.readText() }

        // Default Json throws on extra or missing fields, and the catch turns that into false.
        Json.decodeFromString<CheckResult>(response).showNotification
      }
      else {
        false
      }
    }
    catch (_: Exception) {
      // Return false on any error (network issues, timeouts, etc.)
      false
    }
    finally {
      connection?.disconnect()
    }
  }
}
