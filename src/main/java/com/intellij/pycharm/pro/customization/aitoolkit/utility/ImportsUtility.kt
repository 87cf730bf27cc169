/*
 * Checks whether any Python file open in the project's editors imports one of a given set of
 * top-level package names. The extension property walks a file's import block and yields one
 * qualified name per imported module. The function gathers these names from every open Python file
 * and compares only their first component.
 */
package com.intellij.pycharm.pro.customization.aitoolkit.utility

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiManager
import com.intellij.psi.util.QualifiedName
import com.jetbrains.python.PythonFileType
import com.jetbrains.python.psi.PyFile
import com.jetbrains.python.psi.PyFromImportStatement
import com.jetbrains.python.psi.PyImportStatement

/**
 * Check imports for the specified set of import names
 * Returns true if import was found, else false
 */
fun hasImportsOfInterest(project: Project, packages: Set<String>): Boolean {
  val fileEditorManager = FileEditorManager.getInstance(project)
  val psiManager = PsiManager.getInstance(project)

  // Only files open in editors are scanned, and files whose PSI is not a PyFile are dropped.
  val imports = fileEditorManager.openFiles
    .filter { it.fileType is PythonFileType }
    .map { psiManager.findFile(it) }
    .filterIsInstance<PyFile>()
    .flatMap { it.imports }

  // With packages {"torch"}, an import of torch.nn matches, but an import of mypkg.torch does not.
  return imports.any { packages.contains(it.firstComponent) }
}

/**
 * Get all file imports as a sequence of QualifiedName
 */
val PyFile.imports: Sequence<QualifiedName>
  get() = sequence {
    // A file with no import block yields nothing.
    val importBlock = importBlock ?: return@sequence

    importBlock.forEach { base ->
      when (base) {
        is PyImportStatement -> {
          base.importElements.forEach {
            val importedName = it.importedQName
            if (importedName != null) {
              yield(importedName)
            }
          }
        }
        is PyFromImportStatement -> {
          // For from-imports only the source module is yielded, so `from a.b import c` gives a.b
          // and not c.
          val fromImportedName = base.importSourceQName
          if (fromImportedName != null) {
            yield(fromImportedName)
          }
        }
      }
    }
  }
