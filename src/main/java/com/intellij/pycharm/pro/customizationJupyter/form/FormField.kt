/*
 * Holds form values that wizard controls write back on every edit, so the form reads the latest
 * input when it generates files. Simple binds a checkbox through an item listener. Validatable
 * binds a text field through a document listener and checks each input with its validator. value
 * is volatile so that writes from Swing listeners are visible to other threads.
 */
package com.intellij.pycharm.pro.customizationJupyter.form

import com.intellij.ui.dsl.builder.Cell
import javax.swing.JCheckBox
import javax.swing.JTextField
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

/**
 * A value of a settings form that a wizard control edits in place.
 */
sealed class FormField<T>(@Volatile var value: T) {
  class Simple<T>(value: T) : FormField<T>(value) {
    companion object {
      fun Cell<JCheckBox>.bindField(field: Simple<Boolean>): Cell<JCheckBox> = apply {
        component.isSelected = field.value
        component.addItemListener { field.value = component.isSelected }
      }
    }
  }

  /**
   * The validator gives an error message for a wrong value, or null.
   */
  class Validatable<T>(value: T, private val validator: (T) -> String?) : FormField<T>(value) {
    fun validate(): String? = validator(value)

    companion object {
      fun Cell<JTextField>.bindField(field: Validatable<String>): Cell<JTextField> {
        component.text = field.value
        component.document.addDocumentListener(object : DocumentListener {
          // Inserts and removals forward to changedUpdate, so every kind of edit copies the whole
          // text into the field.
          override fun insertUpdate(e: DocumentEvent) = changedUpdate(e)
          override fun removeUpdate(e: DocumentEvent) = changedUpdate(e)
          override fun changedUpdate(e: DocumentEvent) {
            field.value = component.text
          }
        })
        // validationOnInput reruns the validator on each edit. A null result shows no error; a
        // message becomes the field's error.
        return validationOnInput { field.validate()?.let { error(it) } }
      }
    }
  }
}
