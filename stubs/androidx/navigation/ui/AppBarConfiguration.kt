// Stand-in for androidx.navigation.ui.AppBarConfiguration (navigation-ui, not served here).
package androidx.navigation.ui

import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController

/** The top-level destinations (no up arrow; up opens the drawer) and the drawer of the screen. */
class AppBarConfiguration(val topLevelDestinations: Set<Int>, val drawerLayout: DrawerLayout?) {
    internal fun isTopLevel(navController: NavController): Boolean {
        val current = navController.currentDestinationId
        return current == null || current in topLevelDestinations
    }
}
