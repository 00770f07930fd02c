/*
 * Error view that inflates the vellezo_view_error layout into itself and adds nothing beyond
 * VellezoErrorView.
 */
package co.vellezo.offerwall.ui

import android.content.Context
import android.view.LayoutInflater
import co.vellezo.offerwall.R

class DefaultErrorView : VellezoErrorView {

    constructor(context: Context) : super(context) {
        addView(LayoutInflater.from(context).inflate(R.layout.vellezo_view_error, null))
    }
}
