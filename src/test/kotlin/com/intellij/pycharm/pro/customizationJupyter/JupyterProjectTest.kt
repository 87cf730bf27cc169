/*
 * Tests the scientific project generator declared by the plug-in. One test generates into a
 * temporary folder with a Python found on PATH. One shows that a missing interpreter fails
 * generation. One edits the settings panel's text field and checkbox before generating. Outcomes
 * are compared as com.jetbrains.python.Result values, and sdk.installedPackages lists what
 * generation installed.
 */
package com.intellij.pycharm.pro.customizationJupyter

import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pycharm.pro.descendants
import com.jetbrains.python.Result
import host.LoadedPlugin
import host.pythonOnPath
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.JCheckBox
import javax.swing.JTextField
import kotlin.io.path.readText
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertTrue

class JupyterProjectTest {
  @TempDir
  lateinit var dir: Path
  /**
   * single() requires the plug-in to declare exactly one generator.
   */
  private val generator = LoadedPlugin().projectGenerators.single()

  /**
   * generateProject suspends, so runBlocking waits for it. The project and base directory both
   * point at the temporary folder.
   */
  private fun generate(sdk: Sdk) = runBlocking { generator.generateProject(Project(dir.toString()), VirtualFile(dir), sdk) }

  @Test
  fun `the default project has a data folder, a notebook and the packages`() {
    val sdk = Sdk(pythonOnPath())
    assertEquals(Result.success(Unit), generate(sdk))
    assertTrue(Files.isDirectory(dir.resolve("data")))
    // The defaults create a data folder and sample.ipynb, whose JSON holds exactly one code cell.
    val cells = Json.parseToJsonElement(dir.resolve("sample.ipynb").readText()).jsonObject["cells"]!!.jsonArray
    assertEquals("code", cells.single().jsonObject["cell_type"]!!.jsonPrimitive.content)
    // Generation installs jupyterlab, pandas and matplotlib, in that order.
    assertEquals(listOf("jupyterlab", "pandas", "matplotlib"), sdk.installedPackages)
  }

  @Test
  fun `a missing interpreter fails the generation`() {
    val result = assertIs<Result.Failure<*>>(generate(Sdk("/no/such/python")))
    // The failure's PyError message names the interpreter path that was tried.
    assertEquals("No Python interpreter at /no/such/python", (result.error as com.jetbrains.python.errorProcessing.PyError).message)
  }

  @Test
  fun `the settings panel edits the form`() {
    val panel = generator.createSettingsPanel()
    val components = panel.component.descendants()
    // The only text field is the data folder name, prefilled with data.
    val field = components.filterIsInstance<JTextField>().single()
    assertEquals("data", field.text)
    // The checkbox starts selected, so the click turns off notebook creation, as the missing
    // sample.ipynb confirms.
    components.filterIsInstance<JCheckBox>().single().doClick()
    // Setting text fires the document listener, which copies inputs into the form that generation
    // reads.
    field.text = "inputs"
    // An empty list means every validator passed.
    assertEquals(emptyList(), panel.validateAll())
    assertEquals(Result.success(Unit), generate(Sdk(pythonOnPath())))
    assertTrue(Files.isDirectory(dir.resolve("inputs")))
    assertFalse(Files.exists(dir.resolve("sample.ipynb")))

    field.text = ""
    assertEquals(listOf(PycharmProJupyterCustomizationBundle.message("pycharm.new.scientific.data_folder.empty")), panel.validateAll().map { it.message })
    field.text = "a/b"
    // Empty text and a name containing a slash each give exactly one error, with the matching
    // bundle message.
    assertEquals(listOf(PycharmProJupyterCustomizationBundle.message("pycharm.new.scientific.data_folder.separator")), panel.validateAll().map { it.message })
  }
}
