/*
 * Builds one inflated tab view per item inside a single horizontal LinearLayout and keeps the
 * selection in sync. setItems rebuilds the row and selects the first item; select unmarks the
 * others, marks the chosen one, sets bold text if enabled and notifies onSelected. setShowType and
 * setMIN_HORITONTAL_MARGIN must be called before setItems, which reads them only when it lays out
 * the tabs.
 */
package com.braroto.oss.barista.tabs

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import co.vellezo.offerwall.R

/**
 * A row of tag tabs (ANTagItem): one is selected at a time and reported to the listener. Show type
 * 0 spreads the tabs over the width, 1 lines them up from the start and scrolls.
 */
class ANTabBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {
    private val row = LinearLayout(context)
    private var showType = 0
    private var minHorizontalMargin = 0
    private var selectedBold = false
    var items: List<ANTagItem> = emptyList()
        private set
    var onSelected: ((ANTagItem) -> Unit)? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(row)
    }

    fun setShowType(showType: Int) {
        this.showType = showType
        // Type 0 stretches the row to the scroll view's width, so the zero-width, weight-1 tabs
        // share it equally.
        isFillViewport = showType == 0
    }

    /** The least space between tabs, in dp. */
    fun setMIN_HORITONTAL_MARGIN(margin: Int) {
        minHorizontalMargin = margin
    }

    fun setSelectedBold(selectedBold: Boolean) {
        this.selectedBold = selectedBold
    }

    fun setItems(items: List<ANTagItem>) {
        this.items = items
        row.removeAllViews()
        // Half the gap goes on each side of every tab, so neighbours sit the full gap apart: 16 dp
        // at density 2.0 gives 16 px per side, 32 px between tabs.
        val margin = (minHorizontalMargin * resources.displayMetrics.density / 2).toInt()
        items.forEach { item ->
            val view = LayoutInflater.from(context).inflate(R.layout.an_tag_item, row, false)
            view.findViewById<TextView>(R.id.txt_name).text = item.name
            view.layoutParams = LinearLayout.LayoutParams(
                if (showType == 0) 0 else LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, if (showType == 0) 1f else 0f
            ).apply { setMargins(margin, 0, margin, 0) }
            view.setOnClickListener { select(item) }
            item.view = view
            row.addView(view)
        }
        // An empty list leaves nothing selected and fires no callback.
        items.firstOrNull()?.let { select(it) }
    }

    fun select(item: ANTagItem) {
        items.forEach { if (it !== item) it.unselect() }
        item.select()
        if (selectedBold) {
            items.forEach { it.view?.findViewById<TextView>(R.id.txt_name)?.setTypeface(null, if (it === item) Typeface.BOLD else Typeface.NORMAL) }
        }
        onSelected?.invoke(item)
    }
}
