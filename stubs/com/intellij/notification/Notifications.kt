// Stand-in of the host IDE: notification groups from plugin.xml and notifications, printed and, unless headless,
// shown in a small window with a button per action.
package com.intellij.notification

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import java.awt.FlowLayout
import java.awt.GraphicsEnvironment
import java.awt.event.ActionEvent
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JButton
import javax.swing.JFrame
import javax.swing.JLabel

enum class NotificationType { INFORMATION, WARNING, ERROR }

class NotificationAction(val text: String, private val action: (ActionEvent?, Notification) -> Unit) {
  fun actionPerformed(event: ActionEvent?, notification: Notification) = action(event, notification)

  companion object {
    fun create(text: String, action: (ActionEvent?, Notification) -> Unit) = NotificationAction(text, action)
  }
}

class Notification(val title: String, val content: String, val type: NotificationType) {
  val actions = CopyOnWriteArrayList<NotificationAction>()
  @Volatile
  var isExpired = false
  private var window: JFrame? = null

  fun addAction(action: NotificationAction): Notification = apply { actions += action }

  fun notify(project: Project?) {
    println("notification $title: $content")
    NotificationGroupManager.getInstance().shown += this
    if (GraphicsEnvironment.isHeadless()) return
    // Shown as a separate window here, not as the IDE's notification balloon.
    window = JFrame(title).apply {
      layout = FlowLayout()
      add(JLabel("<html>$content</html>"))
      actions.forEach { action -> add(JButton(action.text).apply { addActionListener { action.actionPerformed(it, this@Notification) } }) }
      pack()
      isVisible = true
    }
  }

  fun expire() {
    isExpired = true
    window?.dispose()
  }
}

class NotificationGroup(val displayId: String) {
  fun createNotification(title: String, content: String, type: NotificationType) = Notification(title, content, type)
}

class NotificationGroupManager {
  private val groups = ConcurrentHashMap<String, NotificationGroup>()
  /**
   * Not in the IDE's class: every notified notification is recorded here.
   */
  val shown = CopyOnWriteArrayList<Notification>()

  fun registerGroup(id: String) {
    groups[id] = NotificationGroup(id)
  }

  fun getNotificationGroup(groupId: String): NotificationGroup =
    groups[groupId] ?: throw IllegalArgumentException("Notification group $groupId is not registered")

  companion object {
    fun getInstance(): NotificationGroupManager = ApplicationManager.getApplication().getService(NotificationGroupManager::class.java)
  }
}
