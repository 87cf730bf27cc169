// Stand-in of the host IDE: HTML editor kit and look-and-feel colours from Swing.
package com.intellij.util.ui

import java.awt.Color
import javax.swing.UIManager
import javax.swing.text.html.HTMLEditorKit

object HTMLEditorKitBuilder {
  fun simple(): HTMLEditorKit = HTMLEditorKit()
}

object UIUtil {
  fun getPanelBackground(): Color? = UIManager.getColor("Panel.background")
}
