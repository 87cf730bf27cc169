// Stand-in of the host IDE: link listener, client properties, and the licence and account services, which are
// absent (null) unless a test's own call sets them.
package com.intellij.ui

import java.awt.Desktop
import javax.swing.JComponent
import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkListener

object BrowserHyperlinkListener {
  val INSTANCE = HyperlinkListener { if (it.eventType == HyperlinkEvent.EventType.ACTIVATED) Desktop.getDesktop().browse(it.url.toURI()) }
}

object ClientProperty {
  fun isTrue(component: JComponent, key: Any): Boolean = component.getClientProperty(key) == true

  fun put(component: JComponent, key: Any, value: Any?) = component.putClientProperty(key, value)

  fun remove(component: JComponent, key: Any) = component.putClientProperty(key, null)
}

class LicensingFacade(val metadata: String?) {
  companion object {
    @Volatile
    private var instance: LicensingFacade? = null

    fun getInstance(): LicensingFacade? = instance

    fun setInstance(facade: LicensingFacade?) {
      instance = facade
    }
  }
}

class JBAccountInfoService(val idToken: String?) {
  companion object {
    @Volatile
    private var instance: JBAccountInfoService? = null

    fun getInstance(): JBAccountInfoService? = instance

    fun setInstance(service: JBAccountInfoService?) {
      instance = service
    }
  }
}
