// Stand-in of the host IDE: the UI DSL, laid out in plain Swing; validations run when validateAll is called.
package com.intellij.ui.dsl.builder

import java.awt.FlowLayout
import javax.swing.BoxLayout
import javax.swing.JCheckBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextField

class ValidationInfo(val message: String, val component: JComponent)

class ValidationInfoBuilder(private val component: JComponent) {
  fun error(message: String): ValidationInfo = ValidationInfo(message, component)
}

class Panel {
  val component = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
  internal val validations = mutableListOf<() -> ValidationInfo?>()

  fun row(label: String, init: Row.() -> Unit): Row = Row(this).apply { component.add(JLabel(label)); init() }

  fun validateAll(): List<ValidationInfo> = validations.mapNotNull { it() }
}

class Row(internal val panel: Panel) {
  val component = JPanel(FlowLayout(FlowLayout.LEFT)).also { panel.component.add(it) }

  fun checkBox(text: String): Cell<JCheckBox> = Cell(JCheckBox(text), this)

  fun textField(): Cell<JTextField> = Cell(JTextField(20), this)
}

class Cell<out T : JComponent>(val component: T, private val row: Row) {
  init {
    row.component.add(component)
  }

  fun validationOnInput(validation: ValidationInfoBuilder.(T) -> ValidationInfo?): Cell<T> = apply {
    // Nothing shows the returned error beside the field, unlike the IDE's UI DSL; only the list
    // from validateAll reports it.
    row.panel.validations += { ValidationInfoBuilder(component).validation(component) }
  }
}
