/*
 * Declares a usage-statistics counter group with two events: a notification was shown, and its
 * install button was clicked. Each event carries a user group whose value must be one of the three
 * UserGroup constants.
 */
package com.intellij.pycharm.pro.customization.cadence

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventId1
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector

internal object CadenceNativeAdCollector : CounterUsagesCollector() {
  override fun getGroup(): EventLogGroup {
    return GROUP
  }

  /**
   * This must stay above the fields and events, because object properties initialize from top to
   * bottom and each event registers itself on this group.
   */
  private val GROUP = EventLogGroup("cadence.native.ad", 2)

  private val USER_GROUP_FIELD =
    EventFields.String("user_group", listOf(
      UserGroup.INSTALLED,
      UserGroup.SAW_NOTIFICATION,
      UserGroup.UNSEEN
    ))

  val notificationShown: EventId1<String> =
    GROUP.registerEvent(
      "notification.shown",
      USER_GROUP_FIELD,
      "A promotional notification was shown to the user"
    )

  val notificationInstallClicked: EventId1<String> =
    GROUP.registerEvent(
      "notification.install.clicked",
      USER_GROUP_FIELD,
      "The user clicked the notification button"
    )
}
