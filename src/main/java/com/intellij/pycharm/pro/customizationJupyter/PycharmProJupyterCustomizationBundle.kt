/*
 * Looks up the Jupyter customization's UI strings by key in one resource bundle and passes params
 * to the bundle to fill the message's placeholders.
 */
package com.intellij.pycharm.pro.customizationJupyter

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

object PycharmProJupyterCustomizationBundle {
  private const val BUNDLE = "messages.PycharmProJupyterCustomizationBundle"

  private val bundle: DynamicBundle = DynamicBundle(PycharmProJupyterCustomizationBundle::class.java, BUNDLE)

  @Nls
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String {
    return bundle.getMessage(key, *params)
  }
}
