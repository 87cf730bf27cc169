/*
 * Tests the AI toolkit helper end to end: each test opens a project with chosen Python files open,
 * runs it, and checks the logged usage events, the install tool window and the global opt-out.
 * setUp points the activity check at a local CampaignServer through the aitoolkit.is.active.url
 * property. It also writes agent.py, which imports langgraph.graph, and util.py, which imports
 * only os. openProject clears loggedEvents, so each opened project's events start from an empty
 * list.
 */
package com.intellij.pycharm.pro.customization.aitoolkit

import com.intellij.internal.statistic.eventLog.loggedEvents
import com.intellij.openapi.components.service
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.updateSettings.impl.pluginsAdvertisement.PluginsAdvertiser
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.psi.PsiManager
import com.intellij.pycharm.pro.CampaignServer
import com.intellij.pycharm.pro.customization.aitoolkit.services.GlobalSettingsService
import com.intellij.pycharm.pro.customization.aitoolkit.services.ProjectSettingsService
import com.intellij.pycharm.pro.customization.aitoolkit.services.Requirements
import com.intellij.pycharm.pro.customization.aitoolkit.utility.hasImportsOfInterest
import com.intellij.pycharm.pro.customization.aitoolkit.utility.imports
import com.intellij.pycharm.pro.descendants
import com.intellij.pycharm.pro.openProject
import com.intellij.pycharm.pro.runAndWait
import com.intellij.pycharm.pro.stdoutOf
import com.intellij.ide.plugins.PluginManagerCore
import com.jetbrains.python.psi.PyFile
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import javax.swing.JButton
import kotlin.io.path.writeText
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AiToolkitTest {
  @TempDir
  lateinit var dir: Path
  /**
   * JUnit creates one instance per test, so each test gets a fresh server, and tearDown stops it.
   */
  private val server = CampaignServer()
  /**
   * The line logged when a run finds an import of interest, in the form event, group id, event id,
   * field map.
   */
  private val detected = "event aitoolkit.helperPlugin project.ai.detected {}"

  @BeforeEach
  fun setUp() {
    // Set before any project opens. The server's HEAD status decides whether runs report
    // experiment_enabled true or false.
    System.setProperty("aitoolkit.is.active.url", server.url)
    dir.resolve("agent.py").writeText("from langgraph.graph import StateGraph\n")
    dir.resolve("util.py").writeText("import os\n")
  }

  @AfterEach
  fun tearDown() = server.close()

  /**
   * Null when the install window was never registered or has been removed.
   */
  private fun toolWindow(project: com.intellij.openapi.project.Project) =
    ToolWindowManager.getInstance(project).getToolWindow(AiDebuggerInstallToolWindow.id)

  @Test
  fun `a run on an AI project logs detection and the run and opens the install window once`() {
    val ide = openProject(dir, "agent.py", "util.py")
    ide.runAndWait()
    assertTrue(ide.project.service<ProjectSettingsService>().importsOfInterestPresent)
    // The first run logs detection, then the run event with experiment_enabled=true, because HEAD
    // answered 200.
    assertEquals(listOf(detected, "event aitoolkit.helperPlugin project.run {experiment_enabled=true}"), loggedEvents)
    val window = assertNotNull(toolWindow(ide.project))
    assertEquals(ToolWindowAnchor.RIGHT, window.anchor)
    assertNotNull(window.icon)
    assertFalse(window.contentManager.contents.single().isCloseable)
    // Exactly two buttons, Install then No thanks, in component order.
    assertEquals(listOf("Install", "No thanks"), window.contentManager.contents.single().component.descendants().filterIsInstance<JButton>().map { it.text })

    ide.runAndWait()
    // The second run adds no event and the size stays 2, so detection and the run event are logged
    // once per project.
    assertEquals(2, loggedEvents.size)
  }

  @Test
  fun `two quick runs register the install window once`() {
    // The 300 ms HEAD delay keeps the first run's check pending while the second run starts, so
    // the two runs overlap.
    server.delayMillis = 300
    val ide = openProject(dir, "agent.py")
    val output = stdoutOf {
      ide.run()
      ide.runAndWait()
    }
    // Counts registration lines printed to standard output. Exactly one must appear despite the
    // two runs.
    assertEquals(1, output.lines().count { it.startsWith("toolwindow registered") })
  }

  @Test
  fun `the offer gate`() {
    // With a 404 from HEAD, detection and the run are still logged, now with
    // experiment_enabled=false, but no window is registered.
    server.headStatus = 404
    val inactive = openProject(dir, "agent.py")
    inactive.runAndWait()
    assertEquals(listOf(detected, "event aitoolkit.helperPlugin project.run {experiment_enabled=false}"), loggedEvents)
    assertNull(toolWindow(inactive.project))

    server.headStatus = 200
    val notAi = openProject(dir, "util.py")
    // With only util.py open nothing of interest is imported, so not even detection is logged.
    notAi.runAndWait()
    assertEquals(emptyList(), loggedEvents)

    val declined = openProject(dir, "agent.py")
    // After the global opt-out, the run logs only detection and skips the run event.
    service<GlobalSettingsService>().dontShowAgain = true
    declined.runAndWait()
    assertEquals(listOf(detected), loggedEvents)

    val installed = openProject(dir, "agent.py")
    // With the helper plug-in already installed, the run again logs only detection and shows no
    // window.
    PluginsAdvertiser.installAndEnable(installed.project, setOf(Requirements.pluginId)) {}
    installed.runAndWait()
    assertEquals(listOf(detected), loggedEvents)
    assertNull(toolWindow(installed.project))
  }

  @Test
  fun `imports are read from the open Python files`() {
    // Covers an aliased import list, a dotted from-import, a bare relative import and a relative
    // module import.
    dir.resolve("many.py").writeText("import a.b as c, langgraph\nfrom langgraph.graph import x\nfrom . import y\nfrom .sib import z\n")
    dir.resolve("none.py").writeText("print('no imports')\n")
    val project = openProject(dir, "many.py", "none.py").project
    val (many, none) = FileEditorManager.getInstance(project).openFiles.map { PsiManager.getInstance(project).findFile(it) as PyFile }
    // Aliases are dropped and each name of an import list counts. from . import y yields nothing,
    // and from .sib yields sib without its dot.
    assertEquals(listOf("a.b", "langgraph", "langgraph.graph", "sib"), many.imports.map { it.toString() }.toList())
    assertEquals(emptyList(), none.imports.toList())
    assertTrue(hasImportsOfInterest(project, setOf("langgraph")))
    // langgraph matches, but graph, only a later component of langgraph.graph, does not.
    assertFalse(hasImportsOfInterest(project, setOf("graph")))
  }

  @Test
  fun `No thanks removes the window for good`() {
    val ide = openProject(dir, "agent.py")
    ide.runAndWait()
    toolWindow(ide.project)!!.contentManager.contents.single().component.descendants().filterIsInstance<JButton>().single { it.text == "No thanks" }.doClick()
    assertNull(toolWindow(ide.project))
    // The opt-out is kept in the application-level service, not per project.
    assertTrue(service<GlobalSettingsService>().dontShowAgain)
    assertEquals("event aitoolkit.helperPlugin toolwindow.noThanks.button.clicked {}", loggedEvents.last())
    ide.runAndWait()
    // A later run does not register the window again.
    assertNull(toolWindow(ide.project))
  }

  @Test
  fun `Install installs and enables the plug-in and removes the window`() {
    val ide = openProject(dir, "agent.py")
    ide.runAndWait()
    // Drops the run's events so that only the button's events remain.
    loggedEvents.clear()
    val (install, noThanks) = toolWindow(ide.project)!!.contentManager.contents.single().component.descendants().filterIsInstance<JButton>()
    install.doClick()
    // The checks below pass without waiting, so installation has finished by the time doClick
    // returns, with both buttons disabled.
    assertFalse(install.isEnabled || noThanks.isEnabled)
    assertEquals("Installing...", install.text)
    assertTrue(PluginManagerCore.findPlugin(Requirements.pluginId)!!.isEnabled)
    assertNull(toolWindow(ide.project))
    // The click event is logged before the installed event.
    assertEquals(listOf("toolwindow.install.button.clicked", "plugin.installed").map { "event aitoolkit.helperPlugin $it {}" }, loggedEvents)
  }
}
