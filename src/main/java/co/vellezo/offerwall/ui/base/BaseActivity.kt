package co.vellezo.offerwall.ui.base

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * The classic SDK's activities. Results of activities started with the activity (the web page's file
 * chooser) go on to its fragments.
 */
open class BaseActivity : AppCompatActivity() {
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
