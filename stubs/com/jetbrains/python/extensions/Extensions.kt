// Stand-in of the host's Python support: the module's SDK.
package com.jetbrains.python.extensions

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk

val Module.sdk: Sdk?
  get() = rootSdk
