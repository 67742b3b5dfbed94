// Stand-in for androidx.navigation's NavController and Activity.findNavController (navigation
// runtime, not served here). There is no navigation graph: the host view shows the start
// destination its layout declares, and the controller keeps the ids navigated to since then.
package androidx.navigation

import android.app.Activity
import android.view.View
import java.util.WeakHashMap

class NavController internal constructor() {
    private val backStack = ArrayList<Int>()
    private val listeners = ArrayList<(NavController) -> Unit>()

    /** The destination shown, or null for the start destination. */
    val currentDestinationId: Int?
        get() = backStack.lastOrNull()

    fun navigate(destinationId: Int) {
        if (currentDestinationId != destinationId) {
            backStack.add(destinationId)
            listeners.forEach { it(this) }
        }
    }

    /** Goes back one destination; false when already at the start destination. */
    fun navigateUp(): Boolean {
        if (backStack.isEmpty()) {
            return false
        }
        backStack.removeAt(backStack.size - 1)
        listeners.forEach { it(this) }
        return true
    }

    internal fun addOnDestinationChangedListener(listener: (NavController) -> Unit) {
        listeners.add(listener)
        listener(this)
    }

    internal companion object {
        val controllers = WeakHashMap<View, NavController>()
    }
}

/** The NavController of the host view viewId in this activity. */
fun Activity.findNavController(viewId: Int): NavController {
    val host: View = findViewById(viewId) ?: throw IllegalArgumentException("No view with id $viewId")
    return NavController.controllers.getOrPut(host) { NavController() }
}
