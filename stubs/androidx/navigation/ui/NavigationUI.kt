// Stand-in for the androidx.navigation.ui extension functions (navigation-ui-ktx, not served here)
// that the library's drawer activity calls.
package androidx.navigation.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import com.google.android.material.navigation.NavigationView

/** Up: opens the drawer on a top-level destination, otherwise goes back one destination. */
fun NavController.navigateUp(configuration: AppBarConfiguration): Boolean {
    val drawer = configuration.drawerLayout
    if (drawer != null && configuration.isTopLevel(this)) {
        drawer.openDrawer(GravityCompat.START)
        return true
    }
    return navigateUp()
}

/** Shows the home button as the drawer's (top level) or as up (deeper destinations). */
fun AppCompatActivity.setupActionBarWithNavController(navController: NavController, configuration: AppBarConfiguration) {
    navController.addOnDestinationChangedListener {
        supportActionBar?.setDisplayHomeAsUpEnabled(configuration.drawerLayout != null || !configuration.isTopLevel(it))
    }
}

/** A tap on a menu item navigates to the destination of the same id, checks it and closes the drawer. */
fun NavigationView.setupWithNavController(navController: NavController) {
    setNavigationItemSelectedListener { item ->
        navController.navigate(item.itemId)
        item.isChecked = true
        (parent as? DrawerLayout)?.closeDrawer(this)
        true
    }
    navController.addOnDestinationChangedListener {
        val current = it.currentDestinationId
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            item.isChecked = item.itemId == current
        }
    }
}
