package com.intellij.pycharm.pro.customization.aitoolkit

import java.awt.Dimension
import javax.swing.JEditorPane

/**
 * An editor pane whose maximum size equals its preferred size, so box layouts cannot stretch it.
 */
class CustomJEditorPane : JEditorPane() {
  override fun getMaximumSize(): Dimension {
    return preferredSize
  }
}
