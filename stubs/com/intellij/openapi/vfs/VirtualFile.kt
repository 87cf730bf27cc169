// Stand-in of the host IDE: a file on the local disk and its type.
package com.intellij.openapi.vfs

import com.jetbrains.python.PythonFileType
import java.nio.file.Path

open class FileType(val name: String)

class VirtualFile(private val path: Path) {
  val name: String
    get() = path.fileName.toString()

  val fileType: FileType
    get() = if (name.endsWith(".py")) PythonFileType else FileType("PLAIN_TEXT")

  fun toNioPath(): Path = path
}
