// Stand-in of the host IDE: a tool window panel holding one content component.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

open class SimpleToolWindowPanel(val vertical: Boolean) : JPanel(BorderLayout()) {
  /**
   * A second call leaves the first component in place, unlike the IDE, which replaces it.
   */
  fun setContent(component: JComponent) {
    add(component, BorderLayout.CENTER)
  }
}
