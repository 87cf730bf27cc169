// Stand-in of the host IDE: usage events and their fields.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.openapi.project.Project

abstract class EventField<T>(val name: String)

class BooleanEventField(name: String) : EventField<Boolean>(name)

class StringEventField(name: String, val allowedValues: List<String>) : EventField<String>(name)

object EventFields {
  fun Boolean(name: String): BooleanEventField = BooleanEventField(name)

  fun String(name: String, allowedValues: List<String>): StringEventField = StringEventField(name, allowedValues)
}

class EventId(private val group: EventLogGroup, private val eventId: String) {
  fun log(project: Project?) = group.log(eventId, emptyMap())
}

class EventId1<T>(private val group: EventLogGroup, private val eventId: String, private val field: EventField<T>) {
  fun log(project: Project?, value: T) = group.log(eventId, mapOf(field.name to value))
}
