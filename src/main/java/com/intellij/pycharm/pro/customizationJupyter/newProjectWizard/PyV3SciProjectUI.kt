/*
 * Adds the scientific options to the new-project wizard. A checkbox for the notebook and a
 * data-folder text field are bound to the same SciProjectSettingsForm that PyV3SciProjectSettings
 * later reads when it generates files.
 */
package com.intellij.pycharm.pro.customizationJupyter.newProjectWizard

import com.intellij.pycharm.pro.customizationJupyter.PycharmProJupyterCustomizationBundle
import com.intellij.pycharm.pro.customizationJupyter.form.FormField.Simple.Companion.bindField
import com.intellij.pycharm.pro.customizationJupyter.form.FormField.Validatable.Companion.bindField
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.Row
import com.jetbrains.python.newProjectWizard.PyV3ProjectTypeSpecificUI

object PyV3SciProjectUI : PyV3ProjectTypeSpecificUI<PyV3SciProjectSettings> {
    override fun configureUpperPanel(settings: PyV3SciProjectSettings, checkBoxRow: Row, belowCheckBoxes: Panel) {
        checkBoxRow.checkBox(PycharmProJupyterCustomizationBundle.message("pycharm.new.scientific.create_simple_notebook"))
            .bindField(settings.sciProjectForm.createNotebook)
        // The text field goes in the panel below the checkboxes, so it appears under the checkbox
        // row rather than beside it.
        belowCheckBoxes.row(PycharmProJupyterCustomizationBundle.message("pycharm.new.scientific.data_folder")) {
            textField().bindField(settings.sciProjectForm.dataFolderName)
        }
    }
}
