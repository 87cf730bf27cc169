// Stand-in of the host's Python support: an SDK is a Python one when its interpreter is named python*.
package com.jetbrains.python.sdk

import com.intellij.openapi.projectRoots.Sdk
import java.nio.file.Path

object PythonSdkUtil {
  fun isPythonSdk(sdk: Sdk): Boolean = Path.of(sdk.homePath).fileName.toString().startsWith("python")
}
