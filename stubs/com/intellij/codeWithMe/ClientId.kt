// Stand-in of the host IDE: the client the code runs for, always the local host here.
package com.intellij.codeWithMe

class ClientId(val value: String) {
  override fun toString(): String = value

  companion object {
    val currentOrNull: ClientId?
      get() = ClientId("Host")
  }
}
