// Stand-in of the host IDE: application properties, kept in memory.
package com.intellij.ide.util

import com.intellij.openapi.application.ApplicationManager
import java.util.concurrent.ConcurrentHashMap

class PropertiesComponent {
  /**
   * Kept only in memory here; the IDE persists these values.
   */
  private val values = ConcurrentHashMap<String, String>()

  fun getBoolean(name: String): Boolean = values[name] == "true"

  fun setValue(name: String, value: Boolean) {
    values[name] = value.toString()
  }

  companion object {
    fun getInstance(): PropertiesComponent = ApplicationManager.getApplication().getService(PropertiesComponent::class.java)
  }
}
