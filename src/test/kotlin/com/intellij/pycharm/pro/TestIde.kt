package com.intellij.pycharm.pro

import com.intellij.internal.statistic.eventLog.loggedEvents
import com.sun.net.httpserver.HttpServer
import host.LoadedPlugin
import host.OpenProject
import host.pythonOnPath
import java.awt.Component
import java.awt.Container
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.InetSocketAddress
import java.nio.file.Path

/** A local campaign server: HEAD answers headStatus after delayMillis, GET answers getStatus with body; it keeps the last Authorization. */
class CampaignServer : AutoCloseable {
  @Volatile var delayMillis = 0L
  @Volatile var headStatus = 200
  @Volatile var getStatus = 200
  @Volatile var body = """{"showNotification":true}"""
  @Volatile var authorization: String? = null

  /**
   * Port 0 lets the system pick a free port, which url reads back. Every path reaches this one
   * handler.
   */
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { exchange ->
      authorization = exchange.requestHeaders.getFirst("Authorization")
      // Length -1 sends headers with no body. Only HEAD is delayed.
      if (exchange.requestMethod == "HEAD") { Thread.sleep(delayMillis); exchange.sendResponseHeaders(headStatus, -1) }
      else body.toByteArray().let { exchange.sendResponseHeaders(getStatus, it.size.toLong()); exchange.responseBody.write(it) }
      exchange.close()
    }
    start()
  }

  val url = "http://127.0.0.1:${server.address.port}/"

  /**
   * stop(0) does not wait for open exchanges to finish.
   */
  override fun close() = server.stop(0)
}

/** Starts the IDE with the plug-in loaded from plugin.xml and opens the folder with the files open. */
fun openProject(dir: Path, vararg openFiles: String): OpenProject {
  // Cleared first, so a test sees only the events of the project it opens now.
  loggedEvents.clear()
  return LoadedPlugin().openProject(dir, pythonOnPath(), openFiles.map { dir.resolve(it) })
}

fun OpenProject.runAndWait() {
  run()
  awaitWork()
}

/**
 * Depth first, the component before its children in container order, so buttons come out in layout
 * order.
 */
fun Component.descendants(): List<Component> = listOf(this) + ((this as? Container)?.components?.flatMap { it.descendants() } ?: emptyList())

/** What the block prints to standard output. */
fun stdoutOf(block: () -> Unit): String {
  val output = ByteArrayOutputStream()
  val stdout = System.out
  // System.out is global, so this captures what any thread prints while block runs. The finally
  // restores it even when block throws.
  System.setOut(PrintStream(output, true))
  try {
    block()
  } finally {
    System.setOut(stdout)
  }
  return output.toString()
}
