// Stand-in of the host IDE: an open project with its services and modules.
package com.intellij.openapi.project

import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.module.Module
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.CopyOnWriteArrayList

class Project(val basePath: String) : ComponentManager(CoroutineScope(SupervisorJob() + Dispatchers.Default)) {
  val modules = CopyOnWriteArrayList<Module>()
}
