// Stand-in of the host IDE: the installed plug-ins of the application, kept in memory, and their unloading.
package com.intellij.ide.plugins

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.PluginId

class IdeaPluginDescriptor(val pluginId: PluginId) {
  @Volatile
  var isEnabled = true

  @Volatile
  var isLoaded = true
}

object PluginManagerCore {
  fun findPlugin(id: PluginId): IdeaPluginDescriptor? = ApplicationManager.getApplication().installedPlugins[id]
}

object PluginManager {
  fun isPluginInstalled(id: PluginId): Boolean = PluginManagerCore.findPlugin(id) != null
}

object DynamicPlugins {
  class UnloadPluginOptions {
    var isUpdate = false
    var waitForClassloaderUnload = false
    var disable = true

    fun withUpdate(isUpdate: Boolean) = apply { this.isUpdate = isUpdate }
    fun withWaitForClassloaderUnload(wait: Boolean) = apply { waitForClassloaderUnload = wait }
    fun withDisable(disable: Boolean) = apply { this.disable = disable }
  }

  /**
   * Only changes flags, prints and returns true; the IDE's method really unloads the plug-in and
   * can return false.
   */
  fun unloadPlugin(descriptor: IdeaPluginDescriptor, options: UnloadPluginOptions): Boolean {
    descriptor.isLoaded = false
    if (options.disable) descriptor.isEnabled = false
    println("unloaded ${descriptor.pluginId}${if (options.isUpdate) " for update" else ""}")
    return true
  }
}
