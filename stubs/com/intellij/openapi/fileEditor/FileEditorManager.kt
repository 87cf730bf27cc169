// Stand-in of the host IDE: the files open in the project's editors, as the start opened them.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class FileEditorManager {
  @Volatile
  var openFiles: Array<VirtualFile> = emptyArray()

  companion object {
    fun getInstance(project: Project): FileEditorManager = project.getService(FileEditorManager::class.java)
  }
}
