/*
 * Restyles the offerwall list pager for the renewed look. DefaultOfwListPagerFragment builds the
 * view first, then this class tunes tabBar and installs the same custom back-and-help toolbar as
 * the renewed detail screen into the host's action bar. It finishes with a white, light status
 * bar. Help taps leave as timestamps on contactsButtonSubject.
 */
package co.vellezo.offerwall.ui.renew

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ButtonType
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.base.listpager.DefaultOfwListPagerFragment

class RenewOfwListPagerFragment : DefaultOfwListPagerFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // tabBar is available only after the base onCreateView, so these calls must follow it.
        tabBar.setShowType(1)
        tabBar.setMIN_HORITONTAL_MARGIN(20)
        tabBar.setSelectedBold(true)

        (requireActivity() as? AppCompatActivity)?.let { activity ->

            val toolbarView = layoutInflater.inflate(R.layout.renew_ofw_layout_toolbar, null)

            // Back finishes the host activity instead of stepping back through pager pages.
            toolbarView.findViewById<ImageButton>(R.id.btn_back)
                    .setOnClickListener { activity.finish() }

            (toolbarView.findViewById<Button>(R.id.btn_help))?.apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    contactsButtonSubject.onNext(System.currentTimeMillis())
                }

                // In text mode the icon drawables are cleared and a fixed text label shows
                // instead.
                if (VellezoInternal.getConfig().navigationHelpButtonType == ButtonType.Text) {
                    setCompoundDrawables(null, null, null, null)
                    text = "이용문의"
                }
            }

            activity.supportActionBar?.apply {
                setCustomView(toolbarView, ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
                ))
            }
        }

        setStatusBarColor(Color.WHITE)
        setLightStatusBar()

        // Returns the base class's view unchanged; only the tab bar and toolbar are restyled.
        return view
    }
}
