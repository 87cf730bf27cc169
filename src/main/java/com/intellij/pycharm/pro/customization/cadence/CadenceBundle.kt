/*
 * Looks up localized strings for the cadence package in the messages.CadenceBundle resource bundle
 * and fills in their placeholders.
 */
package com.intellij.pycharm.pro.customization.cadence

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE = "messages.CadenceBundle"

internal object CadenceBundle {
  private val bundle = DynamicBundle(CadenceBundle::class.java, BUNDLE)

  /**
   * The spread operator passes each parameter separately, so each one fills its own placeholder
   * instead of the whole array filling one.
   */
  @Suppress("SpreadOperator")
  @Nls
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = bundle.getMessage(key, *params)
}
