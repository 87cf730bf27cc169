/*
 * Declares version 1 of the "aitoolkit.helperPlugin" usage-statistics counter group and the events
 * that other code logs to it. The tool window logs the install click, the "No thanks" click and
 * plugin installation, each with its project. runClicked carries one boolean experiment_enabled
 * field. Each event is registered on GROUP when the object initializes, and getGroup returns that
 * same group.
 */
package com.intellij.pycharm.pro.customization.aitoolkit

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.BooleanEventField
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventId
import com.intellij.internal.statistic.eventLog.events.EventId1
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector

@Suppress("USE_VALUE_CLASS_IN_EVENT_METHOD_PARAMETERS")
object AiToolkitHelperPluginCollector : CounterUsagesCollector() {

  override fun getGroup(): EventLogGroup = GROUP

  /**
   * GROUP must stay declared above the fields and events, because property initializers run in
   * declaration order and every registerEvent call reads GROUP.
   */
  private val GROUP: EventLogGroup = EventLogGroup("aitoolkit.helperPlugin", 1)

  private val EXPERIMENT_ENABLED_FIELD: BooleanEventField = EventFields.Boolean("experiment_enabled")

  val projectOfInterestDetected: EventId = GROUP.registerEvent("project.ai.detected", "An AI Project was found")

  val runClicked: EventId1<Boolean> = GROUP.registerEvent("project.run", EXPERIMENT_ENABLED_FIELD, "The user clicked the run button")

  val installButtonClicked: EventId =
    GROUP.registerEvent("toolwindow.install.button.clicked", "The user clicked the install button")

  val noThanksButtonClicked: EventId = GROUP.registerEvent("toolwindow.noThanks.button.clicked", "The user clicked 'No thanks' button")

  val pluginInstalled: EventId = GROUP.registerEvent("plugin.installed", "The plugin was installed")
}
