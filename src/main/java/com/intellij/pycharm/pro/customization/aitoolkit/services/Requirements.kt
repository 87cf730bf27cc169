/*
 * Names the imports marking a project of interest and the plugin whose presence suppresses the
 * offer.
 */
package com.intellij.pycharm.pro.customization.aitoolkit.services

import com.intellij.openapi.extensions.PluginId

object Requirements {
  val packagesOfInterest = setOf("langgraph")
  val importsOfInterest = setOf("langgraph")

  val pluginId = PluginId.getId("org.jetbrains.aidebugger")
}
