// Stand-in of the host IDE: the client property key of a default-styled button.
package com.intellij.ide.ui.laf.darcula.ui

object DarculaButtonUI {
  const val DEFAULT_STYLE_KEY = "JButton.defaultStyle"
}
