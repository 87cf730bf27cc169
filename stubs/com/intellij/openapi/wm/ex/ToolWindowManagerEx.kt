// Stand-in of the host IDE: the project's tool windows by id, and their layout.
package com.intellij.openapi.wm.ex

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.DesktopLayout
import com.intellij.openapi.wm.RegisterToolWindowTask
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.WindowInfo
import java.util.concurrent.ConcurrentHashMap

class ToolWindowManagerEx : ToolWindowManager() {
  val layout = DesktopLayout()
  private val toolWindows = ConcurrentHashMap<String, ToolWindow>()

  override fun registerToolWindow(task: RegisterToolWindowTask): ToolWindow {
    val info = layout.infos.getOrPut(task.id) { WindowInfo(false) }
    println("toolwindow registered ${task.id} (${task.anchor})")
    // A repeated id silently replaces the earlier window, whereas the IDE rejects registering an
    // id twice; the layout keeps that id's WindowInfo.
    return ToolWindow(task.id, task.anchor, task.icon, info).also { toolWindows[task.id] = it }
  }

  override fun getToolWindow(id: String): ToolWindow? = toolWindows[id]

  override fun unregisterToolWindow(id: String) {
    toolWindows.remove(id)?.frame?.dispose()
    println("toolwindow unregistered $id")
  }

  companion object {
    fun getInstanceEx(project: Project): ToolWindowManagerEx = project.getService(ToolWindowManagerEx::class.java)
  }
}
