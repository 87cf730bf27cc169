// Stand-in of the host IDE: listens to run configurations being started.
package com.intellij.execution

import com.intellij.execution.runners.ExecutionEnvironment

interface ExecutionListener {
  /**
   * Abstract here; in the IDE every ExecutionListener method has an empty default body.
   */
  fun processStartScheduled(executorId: String, env: ExecutionEnvironment)
}
