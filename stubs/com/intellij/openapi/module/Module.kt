// Stand-in of the host IDE: a module with its content root and SDK.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.vfs.VirtualFile

class Module(val project: Project, val contentRoot: VirtualFile, val rootSdk: Sdk?)
