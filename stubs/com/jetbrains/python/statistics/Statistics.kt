// Stand-in of the host's Python support: the project's package usage statistics (empty at start) and its modules.
package com.jetbrains.python.statistics

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

class PyPackageUsageStatistics {
  data class PackageUsage(val name: String?)

  class State {
    val statistics = ConcurrentHashMap<PackageUsage, Int>()
  }

  val state = State()

  companion object {
    fun getInstance(project: Project): PyPackageUsageStatistics = project.getService(PyPackageUsageStatistics::class.java)
  }
}

fun Project.getModules(): Array<Module> = modules.toTypedArray()
