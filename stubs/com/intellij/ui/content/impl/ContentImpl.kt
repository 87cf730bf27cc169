// Stand-in of the host IDE: one content (tab) of a tool window.
package com.intellij.ui.content.impl

import javax.swing.JComponent

class ContentImpl(val component: JComponent, val displayName: String?, val isPinnable: Boolean) {
  var isCloseable = true
}
