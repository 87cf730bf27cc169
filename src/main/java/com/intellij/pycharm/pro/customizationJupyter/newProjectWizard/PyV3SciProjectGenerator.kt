/*
 * Adds the scientific project type to the Python new-project wizard. It reuses the base generator
 * with this type's settings, its UI and a localized name.
 */
package com.intellij.pycharm.pro.customizationJupyter.newProjectWizard

import com.intellij.pycharm.pro.customizationJupyter.PycharmProJupyterCustomizationBundle
import com.jetbrains.python.newProjectWizard.PyV3ProjectBaseGenerator

class PyV3SciProjectGenerator : PyV3ProjectBaseGenerator<PyV3SciProjectSettings>(PyV3SciProjectSettings(), PyV3SciProjectUI) {
  override fun getName(): String = PycharmProJupyterCustomizationBundle.message("pycharm.new.scientific.name")
}
