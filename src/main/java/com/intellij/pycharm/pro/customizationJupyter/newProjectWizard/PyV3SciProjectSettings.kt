/*
 * Builds a scientific Python project. It installs jupyterlab, pandas and matplotlib into the
 * chosen SDK while the settings form writes the sample files at the same time. A failed install is
 * turned into the Python error result.
 */
package com.intellij.pycharm.pro.customizationJupyter.newProjectWizard

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pycharm.pro.customizationJupyter.SciProjectSettingsForm
import com.jetbrains.python.Result
import com.jetbrains.python.errorProcessing.PyError
import com.jetbrains.python.errorProcessing.asPythonResult
import com.jetbrains.python.newProjectWizard.PyV3ProjectTypeSpecificSettings
import com.jetbrains.python.newProjectWizard.installPackages
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class PyV3SciProjectSettings(
  val sciProjectForm: SciProjectSettingsForm = SciProjectSettingsForm("data", true),
) : PyV3ProjectTypeSpecificSettings {
  /**
   * coroutineScope returns only after the launched file generation has finished, on both the
   * success and the failure path.
   */
  override suspend fun generateProject(module: Module, baseDir: VirtualFile, sdk: Sdk): Result<Unit, PyError> = coroutineScope {
    // Sample files are generated concurrently with the package installation
    launch {
      sciProjectForm.generateSciFiles(module, baseDir, null)
    }
    // Returning from the scope early does not cancel the launched generation. The failure's
    // exception is wrapped back into a kotlin.Result and converted by asPythonResult.
    installPackagesForJupyter(module.project, sdk).getOrElse {
      return@coroutineScope kotlin.Result.failure<Unit>(it).asPythonResult()
    }
    Result.success(Unit)
  }

  companion object {
    internal suspend fun installPackagesForJupyter(project: Project, sdk: Sdk): kotlin.Result<Unit> {
      return installPackages(project, sdk, arrayOf("jupyterlab", "pandas", "matplotlib"))
    }
  }
}
