// Stand-in of the host IDE: the environment of one run.
package com.intellij.execution.runners

import com.intellij.openapi.project.Project

class ExecutionEnvironment(val project: Project)
