package com.intellij.pycharm.pro.customization.cadence

import com.intellij.ide.plugins.PluginManager
import com.intellij.ide.util.PropertiesComponent
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationGroupManager
import com.intellij.openapi.extensions.PluginId

/**
 * Looked up on every read, so a group with exactly this id must be registered before first use.
 */
internal val CADENCE_NOTIFICATION_GROUP: NotificationGroup
  get() = NotificationGroupManager.getInstance().getNotificationGroup("JetBrains Cadence")

internal val cadencePluginId: PluginId
  get() = PluginId.getId("org.jetbrains.jettrain")

internal fun isCadenceInstalled(): Boolean = PluginManager.isPluginInstalled(cadencePluginId)

internal val TARGET_LIBRARIES: Set<String> = setOf("torch")

internal val NON_COMMERCIAL_LICENSE_TYPES: Set<Char> = setOf('P', 'O')

internal val COMMERCIAL_LICENSE_TYPES: Set<Char> = setOf('C')

private const val NOTIFICATION_SHOWN_PROPERTY_KEY = "Cadence.Native.Ad.Shown"
private const val NOTIFICATION_SHOWN_V2_PROPERTY_KEY = "Cadence.Native.Ad.Shown.V2"
/**
 * Persists across IDE restarts; the private setter makes this flag read-only outside this file.
 */
internal var notificationShown: Boolean
  get() = PropertiesComponent.getInstance().getBoolean(NOTIFICATION_SHOWN_PROPERTY_KEY)
  private set(value) {
    PropertiesComponent.getInstance().setValue(NOTIFICATION_SHOWN_PROPERTY_KEY, value)
  }

/**
 * Stored under its own key, so a value set for the first flag never counts here.
 */
internal var notificationShownV2: Boolean
  get() = PropertiesComponent.getInstance().getBoolean(NOTIFICATION_SHOWN_V2_PROPERTY_KEY)
  set(value) {
    PropertiesComponent.getInstance().setValue(NOTIFICATION_SHOWN_V2_PROPERTY_KEY, value)
  }
