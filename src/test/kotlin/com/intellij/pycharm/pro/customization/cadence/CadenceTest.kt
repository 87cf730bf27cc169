/*
 * Tests the cadence native ad, a notification after a project run whose action installs the
 * plug-in cadencePluginId names. Whether it shows depends on requirements.txt, the licence, the
 * account token and two campaign endpoints served by CampaignServer. setUp sets the system
 * properties, and tearDown clears them along with the licensing and account instances, so one
 * test's settings don't reach the next. Events come from loggedEvents and notifications from the
 * shown list.
 */
package com.intellij.pycharm.pro.customization.cadence

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.ide.util.PropertiesComponent
import com.intellij.internal.statistic.eventLog.loggedEvents
import com.intellij.notification.NotificationGroupManager
import com.intellij.openapi.updateSettings.impl.pluginsAdvertisement.PluginsAdvertiser
import com.intellij.pycharm.pro.CampaignServer
import com.intellij.pycharm.pro.customization.cadence.impl.NotificationCampaignImpl
import com.intellij.pycharm.pro.openProject
import com.intellij.pycharm.pro.runAndWait
import com.intellij.pycharm.pro.stdoutOf
import com.intellij.ui.JBAccountInfoService
import com.intellij.ui.LicensingFacade
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import kotlin.io.path.writeText
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class CadenceTest {
  @TempDir
  lateinit var dir: Path
  private val server = CampaignServer()

  @BeforeEach
  fun setUp() {
    System.setProperty("cadence.is.active.url", server.url)
    // The HEAD activity check and the GET notification check go to the same local server.
    System.setProperty("cadence.notification.check.url", server.url)
    // With only numpy listed the ad doesn't show, so torch is what the check finds, despite its
    // version constraint and comment.
    dir.resolve("requirements.txt").writeText("numpy\ntorch>=2.0  # training\n")
  }

  @AfterEach
  fun tearDown() {
    server.close()
    System.clearProperty("cadence.always.show.native.ad")
    LicensingFacade.setInstance(null)
    JBAccountInfoService.setInstance(null)
  }

  private fun shown() = NotificationGroupManager.getInstance().shown

  /**
   * user_group is unseen for a first showing and installed once the plug-in is present.
   */
  private fun shownEvent(group: String) = "event cadence.native.ad notification.shown {user_group=$group}"

  /** Opens the project with the licence type letter at index 10 and runs once; true when a notification was shown. */
  private fun runWith(metadata: String?, token: String? = null): Boolean {
    LicensingFacade.setInstance(LicensingFacade(metadata))
    JBAccountInfoService.setInstance(JBAccountInfoService(token))
    openProject(dir).runAndWait()
    return shown().isNotEmpty()
  }

  @Test
  fun `the registry key shows the notification on every run and its action installs the plug-in`() {
    // With no licence set, this property alone makes the notification show, and it shows on every
    // run.
    System.setProperty("cadence.always.show.native.ad", "true")
    val ide = openProject(dir)
    ide.runAndWait()
    ide.runAndWait()
    assertEquals(listOf(shownEvent("unseen"), shownEvent("unseen")), loggedEvents)
    val notification = shown().first()
    assertEquals(CadenceBundle.message("cadence.native.ad.notification.unseen.title"), notification.title)
    // Running the single action with a null event installs and enables the plug-in, logs
    // install.clicked and expires the notification.
    notification.actions.single().actionPerformed(null, notification)
    assertTrue(PluginManagerCore.findPlugin(cadencePluginId)!!.isEnabled)
    assertEquals("event cadence.native.ad notification.install.clicked {user_group=unseen}", loggedEvents.last())
    assertTrue(notification.isExpired)

    // The same action on the newest notification, with the plug-in now installed, unloads
    // org.jetbrains.jettrain with the update option, as DynamicPlugins prints.
    val output = stdoutOf { shown().last().let { it.actions.single().actionPerformed(null, it) } }
    assertTrue(output.startsWith("unloaded org.jetbrains.jettrain for update"))
  }

  @Test
  fun `an eligible licence shows the notification once`() {
    // Letter P at index 10 makes the licence eligible without an account token.
    LicensingFacade.setInstance(LicensingFacade("0123456789P-rest"))
    val ide = openProject(dir)
    ide.runAndWait()
    ide.runAndWait()
    assertEquals(listOf(shownEvent("unseen")), loggedEvents)
    // The second run shows nothing because the flag is set after the first showing.
    assertTrue(notificationShownV2)

    val next = openProject(dir)
    // Setting the stored flag directly suppresses the ad for a new project too.
    PropertiesComponent.getInstance().setValue("Cadence.Native.Ad.Shown.V2", true)
    next.runAndWait()
    assertEquals(emptyList(), loggedEvents)

    val installed = openProject(dir)
    PluginsAdvertiser.installAndEnable(installed.project, setOf(cadencePluginId)) {}
    installed.runAndWait()
    assertEquals(listOf(shownEvent("installed")), loggedEvents)
    // In the installed group the action carries the installed text.
    assertEquals(CadenceBundle.message("cadence.native.ad.notification.installed.action"), shown().single().actions.single().text)
  }

  @Test
  fun `the library, licence and account checks`() {
    // O qualifies alone, while a missing letter or X does not. C needs a token and a true
    // showNotification. P stops qualifying once torch leaves requirements.txt.
    assertTrue(runWith("0123456789O"))
    assertFalse(runWith("0123456789"))
    assertFalse(runWith("0123456789X"))
    assertFalse(runWith("0123456789C"))
    assertTrue(runWith("0123456789C", "token"))
    server.body = """{"showNotification":false}"""
    assertFalse(runWith("0123456789C", "token"))
    dir.resolve("requirements.txt").writeText("numpy\n")
    assertFalse(runWith("0123456789P"))
  }

  @Test
  fun `the campaign checks`() {
    // Calls both endpoints directly, with no project.
    val campaign = NotificationCampaignImpl()
    assertTrue(campaign.isActive())
    server.headStatus = 404
    // isActive follows the HEAD status: 200 gives true, 404 gives false.
    assertFalse(campaign.isActive())

    assertTrue(campaign.shouldShowNotification("abc"))
    // The token is sent as a Bearer Authorization header.
    assertEquals("Bearer abc", server.authorization)
    server.body = """{"showNotification":false}"""
    assertFalse(campaign.shouldShowNotification("abc"))
    server.body = "not json"
    assertFalse(campaign.shouldShowNotification("abc"))
    server.body = """{"showNotification":true}"""
    server.getStatus = 500
    // A body that isn't JSON, or status 500 with a true body, both give false.
    assertFalse(campaign.shouldShowNotification("abc"))
  }
}
