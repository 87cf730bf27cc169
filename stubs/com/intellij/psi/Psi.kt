// Stand-in of the host IDE: the PSI manager, which gives a PyFile for Python files.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.PythonFileType
import com.jetbrains.python.psi.PyFile
import java.nio.file.Files

open class PsiFile(val virtualFile: VirtualFile)

class PsiManager {
  fun findFile(file: VirtualFile): PsiFile? = when {
    !Files.isRegularFile(file.toNioPath()) -> null
    file.fileType is PythonFileType -> PyFile(file)
    else -> PsiFile(file)
  }

  companion object {
    fun getInstance(project: Project): PsiManager = project.getService(PsiManager::class.java)
  }
}
