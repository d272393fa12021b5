/*
 * Holds the simpler holders of the detail list. Each reads its ViewItem, either the header text or
 * entries of the dataItem map under fixed keys, and fills its views. Taps on news and empty-state
 * rows go to the listener. The ad holder shows or hides itself on every bind, but asks the
 * AdProvider for a native ad only once per holder instance.
 */
package com.teldavex.converter.foreign.exchangerate.adapter

import android.view.View
import android.widget.TextView
import com.base.helper.gone
import com.base.helper.visible
import com.teldavex.converter.foreign.chart.entity.News
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.entity.ViewItem
import com.teldavex.converter.foreign.exchangerate.listener.OnConverterListener
import com.teldavex.converter.foreign.exchangerate.utils.getColorAttrAsString
import ads.AdProvider
import ads.AdSize
import ads.NativeAdStyle

/**
 * Shows the item's header text. Payloads are ignored, so every bind rewrites it.
 */
class HeaderViewHolder(itemView: View, val callback: OnConverterListener?) : BaseConverterViewHolder(itemView) {
    override fun bindData(data: ViewItem, position: Int, payloads: MutableList<Any>) {
        itemView.findViewById<TextView>(R.id.tv_header).text = data.header
    }
}

/** A news row: title, date and summary; a tap opens the article. */
class NewsViewHolder(itemView: View, val callback: OnConverterListener?) : BaseConverterViewHolder(itemView) {
    init {
        // adapterPosition is read at tap time, so the position stays current after items move; it
        // is -1 while the row has no position.
        itemView.setOnClickListener { callback?.onItemNewsClicked(adapterPosition) }
    }

    override fun bindData(data: ViewItem, position: Int, payloads: MutableList<Any>) {
        // Without a News under "data_news", the views keep whatever they showed before.
        val news = data.dataItem["data_news"] as? News ?: return
        itemView.findViewById<TextView>(R.id.tv_title).text = news.title
        itemView.findViewById<TextView>(R.id.tv_time).text = news.time
        itemView.findViewById<TextView>(R.id.tv_desc).text = news.desc
    }
}

class LoadViewHolder(itemView: View) : BaseConverterViewHolder(itemView) {
    /**
     * There is nothing to bind, because the layout alone makes up the loading row.
     */
    override fun bindData(data: ViewItem, position: Int, payloads: MutableList<Any>) {}
}

/** No news: a tap on the row asks for them again. */
class EmptyViewHolder(itemView: View, val callback: OnConverterListener?) : BaseConverterViewHolder(itemView) {
    init {
        itemView.setOnClickListener { callback?.onReloadNewsClicked() }
    }

    override fun bindData(data: ViewItem, position: Int, payloads: MutableList<Any>) {}
}

/** The native ad row; hidden once ads may not show. */
class AdsViewHolder(itemView: View, private val adProvider: AdProvider) : BaseConverterViewHolder(itemView) {
    private var isRequested = false

    override fun bindData(data: ViewItem, position: Int, payloads: MutableList<Any>) {
        // Anything but Boolean true under data_can_show_ads, including a missing entry, hides the
        // row.
        if (data.dataItem["data_can_show_ads"] != true) {
            itemView.gone()
            return
        }
        itemView.visible()
        // The flag belongs to the holder, so a recycled ad row keeps the ad already loaded into
        // it, and a new holder requests its own.
        if (isRequested) return
        isRequested = true
        val context = itemView.context
        // Colors are read as strings from the current theme's attributes. Text-like parts use
        // adTextColor and background-like parts use adBackground.
        adProvider.showNativeAd(itemView, AdSize.BANNER_MEDIUM, true, NativeAdStyle.Builder()
            .ctaColor(context.getColorAttrAsString(R.attr.adTextColor))
            .backgroundColor(context.getColorAttrAsString(R.attr.adBackground))
            .titleColor(context.getColorAttrAsString(R.attr.adTextColor))
            .bodyColor(context.getColorAttrAsString(R.attr.adTextColor))
            .adLabelColor(context.getColorAttrAsString(R.attr.adTextColor))
            .primaryColor(context.getColorAttrAsString(R.attr.adBackground))
            .accentColor(context.getColorAttrAsString(R.attr.adTextColor))
            .build())
    }
}
