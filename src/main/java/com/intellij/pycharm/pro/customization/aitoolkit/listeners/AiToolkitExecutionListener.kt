/*
 * When a run is scheduled, scans the project once in the background for the imports in
 * Requirements and stores the result in ProjectSettingsService. It then offers the install tool
 * window unless the user opted out, no imports were found, the plugin exists or the window is
 * already registered. A remote check in GlobalSettingsService must report active before the EDT
 * step creates the window.
 */
package com.intellij.pycharm.pro.customization.aitoolkit.listeners

import com.intellij.execution.ExecutionListener
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.pycharm.pro.customization.aitoolkit.createAiDebuggerInstallToolWindow
import com.intellij.pycharm.pro.customization.aitoolkit.AiDebuggerInstallToolWindow
import com.intellij.pycharm.pro.customization.aitoolkit.AiToolkitHelperPluginCollector
import com.intellij.pycharm.pro.customization.aitoolkit.services.GlobalSettingsService
import com.intellij.pycharm.pro.customization.aitoolkit.services.ProjectLifecycleService
import com.intellij.pycharm.pro.customization.aitoolkit.services.ProjectSettingsService
import com.intellij.pycharm.pro.customization.aitoolkit.services.Requirements
import com.intellij.pycharm.pro.customization.aitoolkit.utility.hasImportsOfInterest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AiToolkitExecutionListener: ExecutionListener {
    /**
     * True whenever the plugin manager finds a descriptor for Requirements.pluginId.
     */
    fun isPluginInstalled(): Boolean = PluginManagerCore.findPlugin(Requirements.pluginId) != null

    override fun processStartScheduled(executorId: String, env: ExecutionEnvironment) {
        val project = env.project
        val lifecycleService = project.service<ProjectLifecycleService>()
        val projectSettings = project.service<ProjectSettingsService>()
        val globalSettings = service<GlobalSettingsService>()

        // Runs in the lifecycle service's scope, so the scan and network call stay off the
        // caller's thread and are cancelled with that scope.
        lifecycleService.coroutineScope.launch {
            if (!projectSettings.isAiProject) {
                // The helper reads project code, so it runs under a read action.
                val hasImports = readAction { hasImportsOfInterest(project, Requirements.importsOfInterest) }

                if (!projectSettings.importsOfInterestPresent && hasImports) {
                    projectSettings.importsOfInterestPresent = true
                    AiToolkitHelperPluginCollector.projectOfInterestDetected.log(project)

                    // Saving the `importsOfInterestPresent` flag for later runs.
                    // After it the plugin won't check for imports.
                }
            }

            // Local checks come first, so the network request is only made for a detected project
            // with neither the plugin nor the window.
            if (globalSettings.dontShowAgain || !projectSettings.isAiProject || isPluginInstalled() || isToolWindowShown(project)) return@launch

            val isActive = globalSettings.isActive()
            // Logged with either result, so runs that stop here are still counted.
            AiToolkitHelperPluginCollector.runClicked.log(project, isActive)

            if (!isActive) return@launch

            // Tool window creation and layout reads must happen on the EDT; the window is checked
            // again there, as another run may have registered it during the network check.
            withContext(Dispatchers.EDT) {
                if (isToolWindowShown(project)) return@withContext
                // A window with no saved layout entry counts as visible.
                val isToolWindowVisible = projectSettings.isToolWindowVisible
                createAiDebuggerInstallToolWindow(project, isToolWindowVisible)
            }
        }
    }
}

/**
 * Checks registration, not visibility: a hidden but registered window still blocks creating
 * another.
 */
fun isToolWindowShown(project: Project): Boolean {
  return ToolWindowManager.getInstance(project).getToolWindow(AiDebuggerInstallToolWindow.id) != null
}
