@file:JvmName("AiDebuggerInstallToolWindowKt")

package com.intellij.pycharm.pro.customization.aitoolkit

import com.intellij.ide.ui.laf.darcula.ui.DarculaButtonUI
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.IconLoader
import com.intellij.openapi.wm.RegisterToolWindowTaskBuilder
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.ClientProperty
import com.intellij.ui.content.impl.ContentImpl
import javax.swing.JButton

/**
 * Registers the window on the right anchor with one non-closeable content; isVisible only decides
 * whether it opens now.
 */
fun createAiDebuggerInstallToolWindow(project: Project, isVisible: Boolean) {
  val toolWindowManager = ToolWindowManager.getInstance(project)
  val builder = RegisterToolWindowTaskBuilder(AiDebuggerInstallToolWindow.id)
  builder.anchor = ToolWindowAnchor.RIGHT
  builder.icon = IconLoader.getIcon("/icons/ai-debugger-toolwindow-icon.svg", AiDebuggerInstallToolWindow::class.java)
  val toolWindow = toolWindowManager.registerToolWindow(builder.build())
  val toolWindowPanel = AiDebuggerInstallToolWindow(project)
  val impl = ContentImpl(toolWindowPanel, null, false)
  // The tab cannot be closed; the panel's buttons remove the whole window instead.
  impl.isCloseable = false
  toolWindow.contentManager.addContent(impl)
  if (isVisible) {
    toolWindow.show()
  }
}

/**
 * Stored as a client property read by DarculaButtonUI, which draws the button in the default
 * style; false removes the key rather than storing false.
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
