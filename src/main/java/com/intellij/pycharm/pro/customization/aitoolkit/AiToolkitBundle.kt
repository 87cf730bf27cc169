/*
 * Looks up localized strings in the messages.AiToolkitBundle resource bundle and fills in the
 * given parameters through DynamicBundle.
 */
package com.intellij.pycharm.pro.customization.aitoolkit

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

object AiToolkitBundle {
  private const val BUNDLE = "messages.AiToolkitBundle"

  private val bundle: DynamicBundle = DynamicBundle(AiToolkitBundle::class.java, BUNDLE)

  @Nls
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String {
    return bundle.getMessage(key, *params)
  }
}
