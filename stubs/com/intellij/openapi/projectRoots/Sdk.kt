// Stand-in of the host IDE: an SDK, the interpreter at homePath, with the packages installed into it.
package com.intellij.openapi.projectRoots

import java.util.concurrent.CopyOnWriteArrayList

class Sdk(val homePath: String) {
  val installedPackages = CopyOnWriteArrayList<String>()
}
