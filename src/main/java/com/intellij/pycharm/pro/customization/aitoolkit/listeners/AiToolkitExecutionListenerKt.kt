@file:JvmName("AiToolkitExecutionListenerKt")

package com.intellij.pycharm.pro.customization.aitoolkit.listeners

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.pycharm.pro.customization.aitoolkit.AiDebuggerInstallToolWindow

/**
 * True once the install tool window is registered for this project, which stops a second one being
 * created on later runs.
 */
fun isToolWindowShown(project: Project): Boolean {
  return ToolWindowManager.getInstance(project).getToolWindow(AiDebuggerInstallToolWindow.id) != null
}
