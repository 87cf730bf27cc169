// Stand-in of the host IDE: the marketplace; installing marks the plug-ins installed, loaded and enabled, then calls back.
package com.intellij.openapi.updateSettings.impl.pluginsAdvertisement

import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.project.Project

object PluginsAdvertiser {
  fun installAndEnable(project: Project?, pluginIds: Set<PluginId>, onSuccess: () -> Unit) {
    val plugins = ApplicationManager.getApplication().installedPlugins
    pluginIds.forEach { plugins.getOrPut(it) { IdeaPluginDescriptor(it) }.apply { isLoaded = true; isEnabled = true } }
    println("installed and enabled ${pluginIds.joinToString()} in ${project?.basePath}")
    onSuccess()
  }
}
