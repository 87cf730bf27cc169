package com.intellij.pycharm.pro.customization.cadence.impl

import kotlinx.serialization.Serializable

/**
 * Response from the notification check endpoint.
 */
@Serializable internal data class CheckResult(
  val showNotification: Boolean
)
