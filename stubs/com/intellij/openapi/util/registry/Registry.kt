// Stand-in of the host IDE: registry keys as plugin.xml registers them; a system property of the same name overrides the default.
package com.intellij.openapi.util.registry

import java.util.MissingResourceException
import java.util.concurrent.ConcurrentHashMap

class RegistryValue(@Volatile private var value: String) {
  fun asBoolean(): Boolean = value.toBoolean()

  fun setValue(value: Boolean) {
    this.value = value.toString()
  }
}

object Registry {
  private val values = ConcurrentHashMap<String, RegistryValue>()

  fun register(key: String, defaultValue: String) {
    values[key] = RegistryValue(System.getProperty(key) ?: defaultValue)
  }

  fun get(key: String): RegistryValue = values[key] ?: throw MissingResourceException("Registry key $key is not registered", "Registry", key)

  fun `is`(key: String): Boolean = get(key).asBoolean()
}
