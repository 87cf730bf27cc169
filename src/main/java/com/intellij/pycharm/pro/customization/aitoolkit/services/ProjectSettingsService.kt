/*
 * Persists per project, in ai_toolkit.xml, whether the imports of interest were found. isAiProject
 * mirrors that flag, so once it is set the scan is skipped after restarts. Also reads the saved
 * tool-window layout to decide whether the window opens visible.
 */
package com.intellij.pycharm.pro.customization.aitoolkit.services

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.Storage
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ex.ToolWindowManagerEx
import com.intellij.pycharm.pro.customization.aitoolkit.AiDebuggerInstallToolWindow

@com.intellij.openapi.components.State(
  name = "AI Toolkit Settings",
  storages = [Storage("ai_toolkit.xml")]
)
@Service(Service.Level.PROJECT)
class ProjectSettingsService(private val project: Project): PersistentStateComponent<ProjectSettingsService.State> {
  private var state = State()

  data class State(var importsOfInterestPresent: Boolean = false)

  var importsOfInterestPresent
    get() = state.importsOfInterestPresent
    set(value) { state.importsOfInterestPresent = value }

  val isAiProject: Boolean
    get() = state.importsOfInterestPresent

  val isToolWindowVisible get() = ToolWindowManagerEx.getInstanceEx(project).layout.getInfo(AiDebuggerInstallToolWindow.id)?.isVisible ?: true

  override fun getState(): State? = state
  /**
   * The platform swaps in a whole new State, so accessors always read the current field.
   */
  override fun loadState(state: State) { this.state = state }
}
