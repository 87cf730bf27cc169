// Stand-in of the host IDE: the NlsSafe marker and the icon loader.
package com.intellij.openapi.util

import java.awt.image.BufferedImage
import javax.swing.Icon
import javax.swing.ImageIcon

annotation class NlsSafe

object IconLoader {
  /** SVG is not rendered here: the icon is blank, of the size the file declares. */
  fun getIcon(path: String, aClass: Class<*>): Icon {
    val svg = (aClass.getResource(path) ?: throw IllegalArgumentException("No icon $path")).readText()
    val size = Regex("width=\"(\\d+)").find(svg)?.groupValues?.get(1)?.toInt() ?: 16
    return ImageIcon(BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB))
  }
}
