// Stand-in of the host IDE: a message bundle; messages take MessageFormat parameters and a missing key throws.
package com.intellij

import java.text.MessageFormat
import java.util.Locale
import java.util.ResourceBundle

open class DynamicBundle(private val pathClass: Class<*>, private val pathToBundle: String) {
  /**
   * Always Locale.ROOT here, unlike the IDE, which follows its language setting.
   */
  fun getMessage(key: String, vararg params: Any): String =
    MessageFormat(ResourceBundle.getBundle(pathToBundle, Locale.ROOT, pathClass.classLoader).getString(key)).format(params)
}
