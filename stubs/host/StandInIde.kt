// Stand-in of the host IDE: loads the plug-in from META-INF/plugin.xml as the IDE would, and starts it:
//   run <projectDir> [file.py ...]   opens the project and fires a run now and on each `run` line of the input
//   new-project <dir> [python]       opens the wizard window of the registered project generator
package host

import com.intellij.execution.ExecutionListener
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.notification.NotificationGroupManager
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.Result
import com.jetbrains.python.newProjectWizard.PyV3ProjectBaseGenerator
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.w3c.dom.Element
import java.awt.BorderLayout
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.JButton
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingUtilities
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.concurrent.thread
import kotlin.system.exitProcess

/** The plug-in as the IDE loads it, in a newly started application. */
class LoadedPlugin {
  private val xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
    .parse(LoadedPlugin::class.java.getResourceAsStream("/META-INF/plugin.xml")).documentElement

  init {
    ApplicationManager.setApplication(Application())
    elements(xml, "registryKey").forEach { Registry.register(it.getAttribute("key"), it.getAttribute("defaultValue")) }
    elements(xml, "notificationGroup").forEach { NotificationGroupManager.getInstance().registerGroup(it.getAttribute("id")) }
    elements(xml, "statistics.counterUsagesCollector")
      .forEach { (Class.forName(it.getAttribute("implementationClass")).getField("INSTANCE").get(null) as CounterUsagesCollector).getGroup() }
  }

  private val applicationListeners = executionListeners("applicationListeners")

  val projectGenerators = elements(xml, "directoryProjectGenerator").map { create(it.getAttribute("implementation")) as PyV3ProjectBaseGenerator<*> }

  /** Opens a project on the folder: one module there with the interpreter as its SDK, and the files open in editors. */
  fun openProject(dir: Path, python: String, openFiles: List<Path>): OpenProject {
    val project = Project(dir.toString())
    project.modules += Module(project, VirtualFile(dir), Sdk(python))
    FileEditorManager.getInstance(project).openFiles = openFiles.map { VirtualFile(it) }.toTypedArray()
    return OpenProject(project, applicationListeners + executionListeners("projectListeners"))
  }

  /**
   * Only listeners on the ExecutionListener topic are created here; the IDE would also subscribe
   * the listeners of every other topic the descriptor lists.
   */
  private fun executionListeners(section: String) = elements(xml, section).flatMap { elements(it, "listener") }
    .filter { it.getAttribute("topic") == ExecutionListener::class.java.name }
    .map { create(it.getAttribute("class")) as ExecutionListener }

  private fun create(className: String): Any = Class.forName(className).getDeclaredConstructor().newInstance()

  private fun elements(parent: Element, tag: String) = parent.getElementsByTagName(tag).let { list -> (0 until list.length).map { list.item(it) as Element } }
}

class OpenProject(val project: Project, private val listeners: List<ExecutionListener>) {
  /**
   * Only processStartScheduled is sent, with executor id "Run"; no process starts, so the
   * processStarting, processStarted and processTerminated events the IDE sends later never come.
   */
  fun run() = listeners.forEach { it.processStartScheduled("Run", ExecutionEnvironment(project)) }

  /** Waits for the work the runs started: the project's coroutines, the pooled tasks, then the EDT queue. */
  fun awaitWork() {
    runBlocking { project.coroutineScope.coroutineContext.job.children.toList().joinAll() }
    ApplicationManager.getApplication().pooledTasks.forEach { it.get() }
    SwingUtilities.invokeAndWait {}
  }
}

fun pythonOnPath(): String =
  System.getenv("PATH").split(File.pathSeparator).map { Path.of(it, "python3") }.firstOrNull { Files.isExecutable(it) }?.toString() ?: "python3"

fun main(args: Array<String>) {
  val dir = args.getOrNull(1)?.let { Path.of(it).toAbsolutePath() }
  when {
    dir != null && args[0] == "run" -> runProject(dir, args.drop(2).map { Path.of(it).toAbsolutePath() })
    dir != null && args[0] == "new-project" -> newProject(dir, args.getOrElse(2) { pythonOnPath() })
    else -> {
      System.err.println("usage: run <projectDir> [file.py ...] | new-project <dir> [python]")
      exitProcess(2)
    }
  }
}

private fun runProject(dir: Path, files: List<Path>) {
  val opened = LoadedPlugin().openProject(dir, pythonOnPath(), files)
  do {
    opened.run()
    opened.awaitWork()
  } while (generateSequence(::readLine).map { it.trim() }.firstOrNull { it == "run" || it == "quit" } == "run")
  exitProcess(0)
}

private fun newProject(dir: Path, python: String) {
  val generator = LoadedPlugin().projectGenerators.first()
  val panel = generator.createSettingsPanel()
  val status = JLabel(" ")
  val create = JButton("Create")
  create.addActionListener {
    val errors = panel.validateAll().map { it.message }
    status.text = errors.joinToString()
    if (errors.isNotEmpty()) return@addActionListener println("invalid: ${status.text}")
    create.isEnabled = false
    thread {
      val result = runBlocking { generator.generateProject(Project(dir.toString()), VirtualFile(dir), Sdk(python)) }
      if (Files.exists(dir)) Files.walk(dir).use { paths -> paths.filter { it != dir }.forEach { println("wrote ${dir.relativize(it)}") } }
      val text = when (result) {
        is Result.Success -> "created $dir"
        is Result.Failure -> "error: ${result.error.message}"
      }
      println(text)
      SwingUtilities.invokeLater { status.text = text }
    }
  }
  SwingUtilities.invokeLater {
    JFrame(generator.getName()).apply {
      defaultCloseOperation = JFrame.EXIT_ON_CLOSE
      add(panel.component, BorderLayout.CENTER)
      add(JPanel(BorderLayout()).apply { add(status); add(create, BorderLayout.EAST) }, BorderLayout.SOUTH)
      setSize(560, preferredSize.height)
      isVisible = true
    }
  }
}
