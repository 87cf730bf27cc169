// Stand-in of the host IDE: the application with its services, thread pool and EDT, read actions and the EDT dispatcher.
package com.intellij.openapi.application

import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.extensions.PluginId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.swing.Swing
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.Future
import javax.swing.SwingUtilities
import kotlin.coroutines.CoroutineContext

class Application : ComponentManager(CoroutineScope(SupervisorJob() + Dispatchers.Default)) {
  val installedPlugins = ConcurrentHashMap<PluginId, IdeaPluginDescriptor>()
  val pooledTasks = CopyOnWriteArrayList<Future<*>>()
  private val pool = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }

  fun executeOnPooledThread(action: Runnable): Future<*> = pool.submit(action).also { pooledTasks += it }

  fun invokeLater(action: Runnable) = SwingUtilities.invokeLater(action)
}

object ApplicationManager {
  @Volatile
  private var application = Application()

  fun getApplication(): Application = application

  fun setApplication(application: Application) {
    this.application = application
  }
}

/**
 * Runs the action directly with no read lock, unlike the IDE, which holds one.
 */
suspend fun <T> readAction(action: () -> T): T = action()

/**
 * Here too no read lock is taken.
 */
fun <T> runReadAction(action: () -> T): T = action()

val Dispatchers.EDT: CoroutineContext
  get() = Dispatchers.Swing
