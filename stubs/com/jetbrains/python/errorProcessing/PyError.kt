// Stand-in of the host's Python support: an error with its message, and its result type.
package com.jetbrains.python.errorProcessing

import com.jetbrains.python.Result

open class PyError(val message: String)

fun <T> kotlin.Result<T>.asPythonResult(): Result<T, PyError> =
  fold({ Result.success(it) }, { Result.Failure(PyError(it.message ?: it.toString())) })
