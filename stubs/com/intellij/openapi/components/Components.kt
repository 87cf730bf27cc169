// Stand-in of the host IDE: service annotations, persisted state types and the service container.
package com.intellij.openapi.components

import com.intellij.openapi.application.ApplicationManager
import kotlinx.coroutines.CoroutineScope

annotation class Service(vararg val value: Level) {
  enum class Level { APP, PROJECT }
}

annotation class State(val name: String, val storages: Array<Storage>)

annotation class Storage(val value: String)

interface PersistentStateComponent<T> {
  fun getState(): T?
  fun loadState(state: T)
}

/**
 * Holds services, each created on first request; a constructor parameter gets this container or,
 * when it is a CoroutineScope, the container's scope.
 */
abstract class ComponentManager(val coroutineScope: CoroutineScope) {
  private val services = HashMap<Class<*>, Any>()

  @Synchronized
  fun <T : Any> getService(serviceClass: Class<T>): T = serviceClass.cast(services.getOrPut(serviceClass) {
    val constructor = serviceClass.declaredConstructors.single { !it.isSynthetic }.apply { isAccessible = true }
    constructor.newInstance(*constructor.parameterTypes.map { if (it.isInstance(this)) this else coroutineScope }.toTypedArray())
  })
}

inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().getService(T::class.java)

inline fun <reified T : Any> ComponentManager.service(): T = getService(T::class.java)
