// Stand-in of the host's Python support: requirements of a module, the PyPI name cache and PEP 503 names.
package com.jetbrains.python.packaging

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import java.nio.file.Files
import kotlin.io.path.readLines

class PyRequirement(val name: String)

class PyPackageManager(val sdk: Sdk) {
  /** The names listed in the module's requirements.txt, or null when it has none. */
  fun getRequirements(module: Module): List<PyRequirement>? {
    val file = module.contentRoot.toNioPath().resolve("requirements.txt")
    if (!Files.isRegularFile(file)) return null
    return file.readLines().map { it.substringBefore('#').trim() }.filter { !it.startsWith('-') }
      .mapNotNull { Regex("^[A-Za-z0-9._-]+").find(it)?.value?.normalizePackageName()?.let(::PyRequirement) }
  }

  companion object {
    fun getInstance(sdk: Sdk): PyPackageManager = PyPackageManager(sdk)
  }
}

/** The index can't be reached here, so every name counts as known. */
class PyPIPackageCache {
  fun containsPackage(name: String): Boolean = name.isNotEmpty()

  companion object {
    fun getInstance(): PyPIPackageCache = PyPIPackageCache()
  }
}

fun String.normalizePackageName(): String = replace(Regex("[-_.]+"), "-").lowercase()
