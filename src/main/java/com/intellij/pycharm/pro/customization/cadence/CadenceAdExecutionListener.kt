/*
 * Shows an informational notification that advertises and installs a plugin when a run is about to
 * start. A registry flag shows it every time. Otherwise a pooled thread checks two things: that
 * every target library appears in module requirements or package-usage statistics, and that the
 * license metadata qualifies. It then picks a user group and hands display to the UI thread, which
 * sets a persisted flag so later runs stop early. The notification's action reinstalls the plugin
 * and logs the click.
 */
package com.intellij.pycharm.pro.customization.cadence

import com.intellij.execution.ExecutionListener
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.ide.plugins.DynamicPlugins
import com.intellij.ide.plugins.PluginManager
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.ide.util.PropertiesComponent
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.project.Project
import com.intellij.openapi.updateSettings.impl.pluginsAdvertisement.PluginsAdvertiser
import com.intellij.openapi.util.registry.Registry
import com.intellij.pycharm.pro.customization.cadence.impl.NotificationCampaignImpl
import com.intellij.ui.JBAccountInfoService
import com.intellij.ui.LicensingFacade
import com.jetbrains.python.extensions.sdk
import com.jetbrains.python.packaging.PyPIPackageCache
import com.jetbrains.python.packaging.PyPackageManager
import com.jetbrains.python.packaging.normalizePackageName
import com.jetbrains.python.sdk.PythonSdkUtil
import com.jetbrains.python.statistics.PyPackageUsageStatistics
import com.jetbrains.python.statistics.getModules
import java.util.concurrent.atomic.AtomicBoolean

internal class CadenceAdExecutionListener : ExecutionListener {
  private val notificationCampaign: NotificationCampaign = NotificationCampaignImpl()
  /**
   * Only the first compareAndSet succeeds, so concurrent runs that pass the checks queue at most
   * one notification per listener instance before the persisted flag is written.
   */
  private val shownInThisSession = AtomicBoolean(false)

  override fun processStartScheduled(executorId: String, env: ExecutionEnvironment) {
    val project = env.project

    // With this registry flag on, the unseen-group notification shows on every run start. It skips
    // all checks and never sets the persisted flag.
    if (Registry.`is`("cadence.always.show.native.ad")) {
      showNotification(project, UserGroup.UNSEEN)
      return
    }

    // The persisted flag is written later on the UI thread, so runs started in between still reach
    // the session guard.
    if (notificationShownV2) return

    ApplicationManager.getApplication().executeOnPooledThread {
      val licensingFacade = LicensingFacade.getInstance() ?: return@executeOnPooledThread
      if (!shouldShowNotification(project, licensingFacade)) return@executeOnPooledThread

      // show only once per session
      if (!shownInThisSession.compareAndSet(false, true)) return@executeOnPooledThread

      // An installed plugin takes precedence over notificationShown, and UNSEEN is the fallback.
      val userGroup = when {
        isCadenceInstalled() -> UserGroup.INSTALLED
        notificationShown -> UserGroup.SAW_NOTIFICATION
        else -> UserGroup.UNSEEN
      }

      ApplicationManager.getApplication().invokeLater {
        showNotification(project, userGroup)
        notificationShownV2 = true
      }
    }
  }

  /**
   * Logs the show first, then picks texts by user group. Any group other than SAW_NOTIFICATION or
   * INSTALLED gets the unseen texts.
   */
  private fun showNotification(project: Project, userGroup: String) {
    CadenceNativeAdCollector.notificationShown.log(project, userGroup)
    val title = when (userGroup) {
      UserGroup.SAW_NOTIFICATION -> CadenceBundle.message("cadence.native.ad.notification.seen.title")
      UserGroup.INSTALLED -> CadenceBundle.message("cadence.native.ad.notification.installed.title")
      else -> CadenceBundle.message("cadence.native.ad.notification.unseen.title")
    }
    val content = when (userGroup) {
      UserGroup.SAW_NOTIFICATION -> CadenceBundle.message("cadence.native.ad.notification.seen.content")
      UserGroup.INSTALLED -> CadenceBundle.message("cadence.native.ad.notification.installed.content")
      else -> CadenceBundle.message("cadence.native.ad.notification.unseen.content")
    }
    val actionTitle = when (userGroup) {
      UserGroup.SAW_NOTIFICATION -> CadenceBundle.message("cadence.native.ad.notification.seen.action")
      UserGroup.INSTALLED -> CadenceBundle.message("cadence.native.ad.notification.installed.action")
      else -> CadenceBundle.message("cadence.native.ad.notification.unseen.action")
    }

    CADENCE_NOTIFICATION_GROUP
      .createNotification(title, content, NotificationType.INFORMATION)
      .addAction(NotificationAction.create(actionTitle) { _, notification ->
        updateOrInstallPlugin(project, cadencePluginId) {
          // Logging and expiry happen only in the install callback, so a failed install leaves the
          // notification in place.
          CadenceNativeAdCollector.notificationInstallClicked.log(project, userGroup)
          notification.expire()
        }
      }).notify(project)
  }

  private fun shouldShowNotification(project: Project, licensingFacade: LicensingFacade): Boolean {
    return containsTargetLibraries(project) && isEligibleLicense(licensingFacade)
  }

  private fun containsTargetLibraries(project: Project): Boolean {
    val requirements = getRequirements(project)
    val listedLibraries = getListedLibraries(project)
    // Every target library must appear in at least one of the two sets. With only torch listed,
    // one hit suffices.
    return TARGET_LIBRARIES.all { requirements.contains(it) || listedLibraries.contains(it) }
  }

  private fun getRequirements(project: Project): Set<String> {
    try {
      // Modules without a Python SDK are skipped, and only requirement names known to the PyPI
      // cache are kept.
      return runReadAction {
        hashSetOf<String>().let {
          val pypiCache = PyPIPackageCache.getInstance()
          for (module in project.getModules()) {
            val sdk = module.sdk ?: continue
            if (PythonSdkUtil.isPythonSdk(sdk)) {
              val requirements = PyPackageManager.getInstance(sdk).getRequirements(module).orEmpty()
              requirements
                .filter { pypiCache.containsPackage(it.name) }
                .forEach { requirement -> it.add(requirement.name) }
            }
          }
          it
        }
      }
    }
    catch (e: Exception) {
      // Any failure counts as no requirements, leaving the decision to the usage statistics.
      return emptySet()
    }
  }

  private fun getListedLibraries(project: Project): Set<String> {
    try {
      // Null names are dropped, and the others are normalized so they compare with requirement
      // names.
      return PyPackageUsageStatistics.getInstance(project).state.statistics.keys
        .mapNotNull { it.name?.normalizePackageName() }
        .toSet()
    }
    catch (e: Exception) {
      return emptySet()
    }
  }

  private fun isEligibleLicense(licensingFacade: LicensingFacade): Boolean {
    val meta = licensingFacade.metadata
    // Null metadata, or metadata of 10 characters or fewer, is ineligible. The character at index
    // 10 is matched against the two sets. Non-commercial needs only an active campaign. Commercial
    // also needs an account id token that the campaign accepts, and a missing token gives false.
    if (meta != null && meta.length > 10) {
      return when (meta[10]) {
        in NON_COMMERCIAL_LICENSE_TYPES -> notificationCampaign.isActive()
        in COMMERCIAL_LICENSE_TYPES -> notificationCampaign.isActive() && JBAccountInfoService.getInstance()?.idToken?.let {
          notificationCampaign.shouldShowNotification(it)
        } ?: false
        else -> false
      }
    }
    return false
  }

  private fun updateOrInstallPlugin(project: Project, pluginId: PluginId, onSuccess: () -> Unit) {
    val installedPlugin = PluginManagerCore.findPlugin(pluginId)
    // An enabled copy is unloaded for update, without disabling, before installAndEnable runs. A
    // missing or disabled plugin goes straight to install.
    if (installedPlugin?.isEnabled == true) {
      DynamicPlugins.unloadPlugin(installedPlugin, DynamicPlugins.UnloadPluginOptions()
        .withUpdate(true)
        .withWaitForClassloaderUnload(true)
        .withDisable(false))
    }
    PluginsAdvertiser.installAndEnable(project, setOf(pluginId)) {
      onSuccess()
    }
  }
}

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
internal var notificationShown: Boolean
  get() = PropertiesComponent.getInstance().getBoolean(NOTIFICATION_SHOWN_PROPERTY_KEY)
  private set(value) {
    PropertiesComponent.getInstance().setValue(NOTIFICATION_SHOWN_PROPERTY_KEY, value)
  }

/**
 * Stored application-wide through PropertiesComponent, so it persists across sessions.
 */
internal var notificationShownV2: Boolean
  get() = PropertiesComponent.getInstance().getBoolean(NOTIFICATION_SHOWN_V2_PROPERTY_KEY)
  set(value) {
    PropertiesComponent.getInstance().setValue(NOTIFICATION_SHOWN_V2_PROPERTY_KEY, value)
  }
