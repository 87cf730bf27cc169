// Stand-in of the host's Python support: project types of the new-project wizard, their base generator and package installation.
package com.jetbrains.python.newProjectWizard

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.Row
import com.jetbrains.python.Result
import com.jetbrains.python.errorProcessing.PyError
import java.nio.file.Files
import java.nio.file.Path

interface PyV3ProjectTypeSpecificSettings {
  suspend fun generateProject(module: Module, baseDir: VirtualFile, sdk: Sdk): Result<Unit, PyError>
}

interface PyV3ProjectTypeSpecificUI<T : PyV3ProjectTypeSpecificSettings> {
  fun configureUpperPanel(settings: T, checkBoxRow: Row, belowCheckBoxes: Panel)
}

/** PyPI can't be reached here: the names are recorded on the SDK, and it fails when its interpreter does not exist. */
suspend fun installPackages(project: Project, sdk: Sdk, packages: Array<String>): kotlin.Result<Unit> = runCatching {
  check(Files.exists(Path.of(sdk.homePath))) { "No Python interpreter at ${sdk.homePath}" }
  sdk.installedPackages += packages
  println("installed ${packages.joinToString()} into ${sdk.homePath}")
}

/** Builds the settings panel through the type-specific UI and generates through the type-specific settings. */
abstract class PyV3ProjectBaseGenerator<T : PyV3ProjectTypeSpecificSettings>(
  private val typeSpecificSettings: T,
  private val typeSpecificUI: PyV3ProjectTypeSpecificUI<T>?,
) {
  abstract fun getName(): String

  fun createSettingsPanel(): Panel = Panel().also { typeSpecificUI?.configureUpperPanel(typeSpecificSettings, it.row("") {}, it) }

  suspend fun generateProject(project: Project, baseDir: VirtualFile, sdk: Sdk): Result<Unit, PyError> {
    val module = Module(project, baseDir, sdk).also { project.modules += it }
    return typeSpecificSettings.generateProject(module, baseDir, sdk)
  }
}
