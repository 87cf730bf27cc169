// Stand-in of the host IDE: tool windows, their registration and the layout that knows their visibility.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ex.ToolWindowManagerEx
import com.intellij.ui.content.impl.ContentImpl
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.Icon
import javax.swing.JFrame

enum class ToolWindowAnchor { LEFT, RIGHT, BOTTOM }

class RegisterToolWindowTask(val id: String, val anchor: ToolWindowAnchor, val icon: Icon?)

class RegisterToolWindowTaskBuilder(private val id: String) {
  var anchor = ToolWindowAnchor.BOTTOM
  var icon: Icon? = null

  fun build() = RegisterToolWindowTask(id, anchor, icon)
}

class ContentManager {
  val contents = CopyOnWriteArrayList<ContentImpl>()

  fun addContent(content: ContentImpl) {
    contents += content
  }
}

class WindowInfo(@Volatile var isVisible: Boolean)

class DesktopLayout {
  internal val infos = ConcurrentHashMap<String, WindowInfo>()

  fun getInfo(id: String): WindowInfo? = infos[id]
}

class ToolWindow(val id: String, val anchor: ToolWindowAnchor, val icon: Icon?, private val info: WindowInfo) {
  val contentManager = ContentManager()
  internal var frame: JFrame? = null

  /** Marks the tool window visible and, unless headless, puts its content in a window at the screen's edge. */
  fun show() {
    info.isVisible = true
    if (GraphicsEnvironment.isHeadless()) return
    // Unlike the IDE, which shows a tool window inside the project frame, this stub opens a
    // separate 360 by 420 frame, moved to the screen's top right only for RIGHT; content added
    // after this call stays out of that frame.
    frame = JFrame(id).apply {
      iconImages = listOfNotNull((icon as? javax.swing.ImageIcon)?.image)
      contentManager.contents.forEach { add(it.component) }
      setSize(360, 420)
      if (anchor == ToolWindowAnchor.RIGHT) setLocation(Toolkit.getDefaultToolkit().screenSize.width - width, 0)
      isVisible = true
    }
  }
}

abstract class ToolWindowManager {
  abstract fun registerToolWindow(task: RegisterToolWindowTask): ToolWindow
  inline fun registerToolWindow(id: String, builder: RegisterToolWindowTaskBuilder.() -> Unit): ToolWindow =
    registerToolWindow(RegisterToolWindowTaskBuilder(id).apply(builder).build())
  abstract fun getToolWindow(id: String): ToolWindow?
  abstract fun unregisterToolWindow(id: String)

  companion object {
    fun getInstance(project: Project): ToolWindowManager = ToolWindowManagerEx.getInstanceEx(project)
  }
}
