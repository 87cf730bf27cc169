// Stand-in of the host IDE: usage event groups; each logged event is printed as one line and kept in memory.
package com.intellij.internal.statistic.eventLog

import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventId
import com.intellij.internal.statistic.eventLog.events.EventId1
import java.util.concurrent.CopyOnWriteArrayList

/** Every event logged so far, as printed. */
val loggedEvents = CopyOnWriteArrayList<String>()

class EventLogGroup(val id: String, val version: Int) {
  fun registerEvent(eventId: String, description: String?): EventId = EventId(this, eventId)

  fun <T> registerEvent(eventId: String, field: EventField<T>, description: String?): EventId1<T> = EventId1(this, eventId, field)

  internal fun log(eventId: String, data: Map<String, Any?>) {
    val line = "event $id $eventId $data"
    loggedEvents += line
    println(line)
  }
}
