// Stand-in of the host IDE: a dotted name such as a.b.c.
package com.intellij.psi.util

class QualifiedName private constructor(private val components: List<String>) {
  val firstComponent: String?
    get() = components.firstOrNull()

  override fun toString(): String = components.joinToString(".")

  companion object {
    fun fromDottedString(name: String): QualifiedName = QualifiedName(name.split('.'))
  }
}
