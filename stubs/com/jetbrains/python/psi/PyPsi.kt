// Stand-in of the host's Python support: a Python file and the import statements of its import block.
package com.jetbrains.python.psi

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.util.QualifiedName
import kotlin.io.path.readLines

sealed interface PyImportStatementBase

class PyImportElement(val importedQName: QualifiedName?)

class PyImportStatement(val importElements: Array<PyImportElement>) : PyImportStatementBase

/** A relative import such as `from . import x` has no source name. */
class PyFromImportStatement(val importSourceQName: QualifiedName?) : PyImportStatementBase

/** The import block is read from the file's top-level lines `import a.b as c, d` and `from a.b import c`. */
class PyFile(file: VirtualFile) : PsiFile(file) {
  /**
   * Every top-level import line in the file counts here, unlike PyCharm, whose import block ends
   * at the first statement that is not an import.
   */
  val importBlock: List<PyImportStatementBase> = file.toNioPath().readLines().map { it.substringBefore('#') }.mapNotNull { line ->
    when {
      line.startsWith("import ") -> PyImportStatement(line.removePrefix("import ").split(',')
        .map { PyImportElement(QualifiedName.fromDottedString(it.trim().substringBefore(' '))) }.toTypedArray())
      line.startsWith("from ") -> PyFromImportStatement(line.removePrefix("from ").substringBefore(" import").trim()
        .trimStart('.').takeIf { it.isNotEmpty() }?.let(QualifiedName::fromDottedString))
      else -> null
    }
  }
}
