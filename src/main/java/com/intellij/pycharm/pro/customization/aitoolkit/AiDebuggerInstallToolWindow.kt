/*
 * Builds a right-anchored tool window that offers to install the plugin named by
 * Requirements.pluginId, with an install button and a "No thanks" button.
 * createAiDebuggerInstallToolWindow registers the window under the bundle-derived id, wraps a new
 * panel in non-closeable content, and shows it only when asked. Building the panel sets the shared
 * GlobalSettingsService flag dontShowAgain to true at once. Each button logs a usage event and
 * removes the window through destroy, which unregisters it by the same id. Install first disables
 * both buttons and changes its label, then calls installAndEnable, whose completion callback
 * removes the window.
 */
package com.intellij.pycharm.pro.customization.aitoolkit

import com.intellij.ide.ui.laf.darcula.ui.DarculaButtonUI
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.updateSettings.impl.pluginsAdvertisement.PluginsAdvertiser
import com.intellij.openapi.util.IconLoader
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowManagerEx
import com.intellij.pycharm.pro.customization.aitoolkit.services.GlobalSettingsService
import com.intellij.pycharm.pro.customization.aitoolkit.services.Requirements
import com.intellij.ui.BrowserHyperlinkListener
import com.intellij.ui.ClientProperty
import com.intellij.ui.content.impl.ContentImpl
import com.intellij.util.ui.HTMLEditorKitBuilder
import com.intellij.util.ui.UIUtil
import javax.swing.BorderFactory
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JButton
import javax.swing.JPanel

class AiDebuggerInstallToolWindow(val project: Project) : SimpleToolWindowPanel(true) {

  init {
    setContent(mainPanel())
  }

  companion object {
    /**
     * Exposes the private Id so the window is registered under the same string that destroy later
     * unregisters.
     */
    val id
      get(): String = Id

    private val Id = AiToolkitBundle.message("aitoolkit.toolwindow.id")
  }

  /**
   * The vertical glue above and below the content centers it vertically in the tool window.
   */
  private fun mainPanel(): JPanel {
    val panel = JPanel()
    panel.layout = BoxLayout(panel, BoxLayout.Y_AXIS)
    val content = pluginInstallationPanel()
    panel.add(Box.createVerticalGlue())
    panel.add(content)
    panel.add(Box.createVerticalGlue())
    return panel
  }

  private fun pluginInstallationPanel(): JPanel {
    val panel = JPanel()
    panel.layout = BoxLayout(panel, BoxLayout.Y_AXIS)
    panel.border = BorderFactory.createEmptyBorder(0, 30, 0, 30)

    val textPanel = simpleHtmlPane(AiToolkitBundle.message("aitoolkit.toolwindow.ad"))
    val globalSettings = service<GlobalSettingsService>()
    // Once the panel has been shown, it is not offered again
    globalSettings.dontShowAgain = true

    val buttonNoThanks = JButton(AiToolkitBundle.message("aitoolkit.toolwindow.install.buttonNoThanks.text"))
    buttonNoThanks.addActionListener {
      globalSettings.dontShowAgain = true
      destroy()
      AiToolkitHelperPluginCollector.noThanksButtonClicked.log(project)
    }

    val buttonInstall = JButton(AiToolkitBundle.message("aitoolkit.toolwindow.install.buttonInstall.text"))
    buttonInstall.addActionListener {
      // Disabling both buttons blocks a second install request or a dismissal while the install is
      // running.
      buttonInstall.text = AiToolkitBundle.message("aitoolkit.toolwindow.install.buttonInstall.progress")
      buttonInstall.isEnabled = false
      buttonNoThanks.isEnabled = false
      AiToolkitHelperPluginCollector.installButtonClicked.log(project)

      PluginsAdvertiser.installAndEnable(project, setOf(Requirements.pluginId)) {
        destroy()
        AiToolkitHelperPluginCollector.pluginInstalled.log(project)
        globalSettings.dontShowAgain = true
      }
    }
    buttonInstall.isDefault = true

    val buttonsPanel = JPanel()
    buttonsPanel.layout = BoxLayout(buttonsPanel, BoxLayout.X_AXIS)
    buttonsPanel.add(buttonInstall)
    buttonsPanel.add(buttonNoThanks)

    panel.add(textPanel)
    panel.add(buttonsPanel)

    return panel
  }

  /**
   * Builds a read-only, non-focusable HTML pane on the panel background, with links opened in the
   * browser. CustomJEditorPane caps its maximum size at its preferred size, so the vertical
   * BoxLayout does not stretch it.
   */
  private fun simpleHtmlPane(@NlsSafe content: String): CustomJEditorPane {
    val pane = CustomJEditorPane()
    pane.background = UIUtil.getPanelBackground()
    pane.addHyperlinkListener(BrowserHyperlinkListener.INSTANCE)
    pane.isEditable = false
    pane.setEditorKit(HTMLEditorKitBuilder.simple())
    pane.text = content
    pane.isFocusable = false
    return pane
  }

  /**
   * Unregisters by Id, so it only works if createAiDebuggerInstallToolWindow registered the window
   * under that same id.
   */
  private fun destroy() {
    val toolWindowManager = ToolWindowManagerEx.getInstanceEx(project)
    toolWindowManager.unregisterToolWindow(Id)
  }
}

fun createAiDebuggerInstallToolWindow(project: Project, isVisible: Boolean) {
  val toolWindowManager = ToolWindowManager.getInstance(project)
  val toolWindow = toolWindowManager.registerToolWindow(AiDebuggerInstallToolWindow.id) {
    anchor = ToolWindowAnchor.RIGHT
    icon = IconLoader.getIcon("/icons/ai-debugger-toolwindow-icon.svg", AiDebuggerInstallToolWindow::class.java)
  }
  // The panel is built after the window is registered, so building it, and setting dontShowAgain,
  // happens even when isVisible is false and the window stays hidden.
  val toolWindowPanel = AiDebuggerInstallToolWindow(project)
  val impl = ContentImpl(toolWindowPanel, null, false)
  // The content tab cannot be closed by the user, so the window goes away only through destroy.
  impl.isCloseable = false
  toolWindow.contentManager.addContent(impl)
  if (isVisible) {
    toolWindow.show()
  }
}

/**
 * The getter is true only when the Darcula default-style property holds true. The setter removes
 * the property for false instead of storing false.
 */
var JButton.isDefault: Boolean
  get() = ClientProperty.isTrue(this, DarculaButtonUI.DEFAULT_STYLE_KEY)
  set(value) {
    if (value) {
      ClientProperty.put(this, DarculaButtonUI.DEFAULT_STYLE_KEY, true)
    }
    else {
      ClientProperty.remove(this, DarculaButtonUI.DEFAULT_STYLE_KEY)
    }
  }
