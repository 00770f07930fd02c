package co.vellezo.offerwall.utils

import android.app.Activity
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import co.vellezo.offerwall.R

fun AppCompatActivity.replaceFragmentInActivity(fragment: Fragment, frameId: Int) {
    supportFragmentManager.beginTransaction().replace(frameId, fragment).commit()
}

fun Activity.setStatusBarBackgroundColor(color: Int) {
    window.statusBarColor = color
}

/** Dark status bar icons on a light status bar. */
fun Activity.setLightStatusBar(isLightStatusBar: Boolean) {
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = isLightStatusBar
}

/**
 * Makes the fragment's toolbar the action bar, with a back button and the title in its custom
 * view's lbl_title.
 */
fun Fragment.setVellezoToolbar(@IdRes toolbarId: Int, title: String) {
    val activity = requireActivity() as AppCompatActivity
    val toolbar = requireView().findViewById<Toolbar>(toolbarId)
    activity.setSupportActionBar(toolbar)
    activity.supportActionBar?.apply {
        setDisplayShowTitleEnabled(false)
        setDisplayHomeAsUpEnabled(true)
        setDisplayShowCustomEnabled(true)
        customView = LayoutInflater.from(activity).inflate(R.layout.vellezo_layout_toolbar_title, toolbar, false)
        customView.findViewById<TextView>(R.id.lbl_title).text = title
    }
    toolbar.setNavigationOnClickListener { activity.onBackPressedDispatcher.onBackPressed() }
}

/** Runs the script in the page, on the UI thread. */
fun WebView.sendJavascript(script: String) {
    post { evaluateJavascript(script, null) }
}
