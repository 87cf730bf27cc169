// Stand-in of the host IDE: a plug-in's id.
package com.intellij.openapi.extensions

data class PluginId(val idString: String) {
  override fun toString(): String = idString

  companion object {
    fun getId(idString: String): PluginId = PluginId(idString)
  }
}
