// Stand-in of the host's Python support: the Python file type and the success-or-error result.
package com.jetbrains.python

import com.intellij.openapi.vfs.FileType

object PythonFileType : FileType("Python")

sealed class Result<out S, out E> {
  data class Success<S>(val result: S) : Result<S, Nothing>()
  data class Failure<E>(val error: E) : Result<Nothing, E>()

  companion object {
    fun <S> success(value: S): Result<S, Nothing> = Success(value)
  }
}
