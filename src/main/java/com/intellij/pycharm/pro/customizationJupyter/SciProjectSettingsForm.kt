package com.intellij.pycharm.pro.customizationJupyter

import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pycharm.pro.customizationJupyter.form.FormField
import java.nio.file.Files

/**
 * Settings of a scientific project: the data folder to create and whether to add a sample notebook.
 */
class SciProjectSettingsForm(dataFolderName: String, createNotebook: Boolean) {
  val createNotebook = FormField.Simple(createNotebook)

  val dataFolderName = FormField.Validatable(dataFolderName) { name ->
    when {
      // Blank covers both an empty name and one of spaces only.
      name.isBlank() -> PycharmProJupyterCustomizationBundle.message("pycharm.new.scientific.data_folder.empty")
      // Either separator is refused because resolve would turn "a/b" into nested folders, not one
      // folder directly under the project root.
      name.contains('/') || name.contains('\\') -> PycharmProJupyterCustomizationBundle.message("pycharm.new.scientific.data_folder.separator")
      else -> null
    }
  }

  /**
   * Creates the data folder in baseDir and, when asked for, a notebook named notebookName, or
   * the default name when it is null.
   */
  fun generateSciFiles(module: Module, baseDir: VirtualFile, notebookName: String?) {
    val root = baseDir.toNioPath()
    // createDirectories also makes missing parents, and does not fail when the folder already
    // exists.
    Files.createDirectories(root.resolve(dataFolderName.value))
    if (createNotebook.value) {
      // writeString creates the file or overwrites one of that name, in UTF-8.
      Files.writeString(root.resolve(notebookName ?: DEFAULT_NOTEBOOK_NAME), SAMPLE_NOTEBOOK)
    }
  }

  companion object {
    private const val DEFAULT_NOTEBOOK_NAME = "sample.ipynb"

    /**
     * trimIndent drops the shared indent and the first and last blank lines, so the file starts at
     * "{".
     */
    private val SAMPLE_NOTEBOOK = """
      {
       "cells": [
        {
         "cell_type": "code",
         "execution_count": null,
         "metadata": {},
         "outputs": [],
         "source": ["import pandas as pd\n", "import matplotlib.pyplot as plt"]
        }
       ],
       "metadata": {},
       "nbformat": 4,
       "nbformat_minor": 4
      }
    """.trimIndent()
  }
}
