package com.intellij.pycharm.pro.customization.aitoolkit.services

import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the scope the IDE gives the project's service; work launched in it is cancelled when the
 * project closes.
 */
@Service(Service.Level.PROJECT)
class ProjectLifecycleService(val coroutineScope: CoroutineScope)
