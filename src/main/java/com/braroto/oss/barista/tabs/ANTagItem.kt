/*
 * Holds a tag's name and slug with a selection flag, and mirrors that flag onto the bound view's
 * txt_name label whenever select or unselect runs.
 */
package com.braroto.oss.barista.tabs

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import co.vellezo.offerwall.R

class ANTagItem(var name: String, var slug: String) {

    /**
     * Attached after construction; while it is null, select and unselect change only isSelected.
     */
    var view: View? = null

    var isSelected = false

    fun unselect() {
        this.isSelected = false
        view?.let {
            val txtName = it.findViewById<TextView>(R.id.txt_name)
            txtName?.let { tv ->
                tv.isSelected = false
                tv.typeface = Typeface.create(tv.typeface, 500, false)
            }
        }
    }

    fun select() {
        this.isSelected = true
        view?.let {
            val txtName = it.findViewById<TextView>(R.id.txt_name)
            txtName?.let { tv ->
                tv.isSelected = true
                // Weight 500, not italic, in both methods, so the label's look differs only
                // through its selected state.
                tv.typeface = Typeface.create(tv.typeface, 500, false)
            }
        }
    }
}
