/*
 * Keeps app-wide state: the opt-out flag lives in the Registry, and isActive asks a remote
 * endpoint, overridable by a system property, whether the offer is switched on.
 */
package com.intellij.pycharm.pro.customization.aitoolkit.services

import com.intellij.openapi.components.Service
import com.intellij.openapi.util.registry.Registry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

@Service(Service.Level.APP)
class GlobalSettingsService {

  companion object {
    private const val DONT_SHOW_AGAIN = "aitoolkit.toolWindow.dontShowAgain"
    private const val TIMEOUT_MS = 3000
    private val IS_ACTIVE_S3_URL: String get() = System.getProperty("aitoolkit.is.active.url", "https://cdn.example/aitoolkit/helper/is-active2")
  }

  var dontShowAgain: Boolean
    get() = Registry.`is`(DONT_SHOW_AGAIN)
    set(value) {
      Registry.get(DONT_SHOW_AGAIN).setValue(value)
    }

  /**
   * Sends a HEAD request on the IO dispatcher with 3000 ms connect and read timeouts; only status
   * 200 gives true, and any exception, such as a timeout, gives false.
   */
  suspend fun isActive(): Boolean {
    return withContext(Dispatchers.IO) {
      val connection = URL(IS_ACTIVE_S3_URL).openConnection() as HttpURLConnection
      try {
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        connection.requestMethod = "HEAD"

        connection.responseCode == HttpURLConnection.HTTP_OK
      }
      catch (_: Exception) {
        false
      }
      finally {
        connection.disconnect()
      }
    }
  }
}
