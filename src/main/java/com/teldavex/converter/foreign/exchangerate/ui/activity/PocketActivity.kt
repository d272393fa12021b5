/*
 * Pocket screen for a Currency passed in the intent extras under "DATA", closing itself when that
 * value is missing or of another type. After the Currency is stored, the setup extension fills the
 * screen and a themed native ad is placed in rootAdsView. Long-press drags start both drag and
 * swipe on the item with a shake, cancelling saves through saveListPocket, and a tap opens the
 * action view for that position. On destroy the listPocket values are put into SessionHelper under
 * "key_list_pocket", but only when the Currency was received.
 */
package com.teldavex.converter.foreign.exchangerate.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.Toast

import com.teldavex.converter.foreign.chart.entity.Currency
import com.teldavex.converter.foreign.exchangerate.R
import com.teldavex.converter.foreign.exchangerate.adapter.PocketAdapter
import com.teldavex.converter.foreign.exchangerate.helper.SessionHelper
import com.teldavex.converter.foreign.exchangerate.helper.saveListPocket
import com.teldavex.converter.foreign.exchangerate.helper.setup
import com.teldavex.converter.foreign.exchangerate.helper.showActionPocket
import com.teldavex.converter.foreign.exchangerate.listener.OnPocketListener
import com.teldavex.converter.foreign.exchangerate.ui.base.ThemeActivity
import com.teldavex.converter.foreign.exchangerate.utils.getColorAttrAsString

import ads.AdManager
import ads.AdNetwork
import ads.AdSize
import ads.NativeAdStyle

class PocketActivity : ThemeActivity(), OnPocketListener {

    lateinit var adapter: PocketAdapter
    val listPocket = ArrayList<Double>()
    lateinit var itemTouchHelper: ItemTouchHelper
    lateinit var converterData: Currency
    /**
     * canShowAds is passed as a function, not a value, so the ad manager can ask it whenever it
     * needs to.
     */
    private val combinedAdsHelper = AdManager({ canShowAds() }, AdNetwork.ADMOB)

    /**
     * lazy waits to load the animation until the first drag, when the activity's resources are
     * ready.
     */
    private val animShake: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.shake)
    }

    override fun onItemLongClick(view: View, position: Int) {
        super.onItemLongClick(view, position)
    }

    override fun onCreated() {
        // With no extras the screen closes before any view or ad setup.
        val extras = intent?.extras
        if (extras == null) {
            finish()
            return
        }
        // The safe cast turns a missing or wrong-typed "DATA" entry into null instead of throwing.
        val data = extras.getSerializable("DATA") as? Currency
        if (data == null) {
            Toast.makeText(applicationContext, "Something went wrong, please try again later!", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        // converterData is set only here, which is what onDestroy's isInitialized check relies on.
        converterData = data

        setup()

        // The same adTextColor2 is used for the title, body, label, call-to-action text and
        // background, and primary color; only the ad background uses adBackground2.
        combinedAdsHelper.showNativeAd(
                findViewById<LinearLayout>(R.id.rootAdsView),
                AdSize.BANNER_MEDIUM, true, NativeAdStyle.Builder()
                .setTitleColor(getColorAttrAsString(R.attr.adTextColor2))
                .setBackgroundColor(getColorAttrAsString(R.attr.adBackground2))
                .setBodyColor(getColorAttrAsString(R.attr.adTextColor2))
                .setAdLabelColor(getColorAttrAsString(R.attr.adTextColor2))
                .setCtaColor(getColorAttrAsString(R.attr.adTextColor2))
                .setCtaBackgroundColor(getColorAttrAsString(R.attr.adTextColor2))
                .setPrimaryColor(getColorAttrAsString(R.attr.adTextColor2))
                .build())
    }

    override fun onDestroy() {
        // Only a screen that got its data has a list to keep; an early return leaves it empty.
        if (this::converterData.isInitialized) SessionHelper.put("key_list_pocket", listPocket)
        // The ad is released before super.onDestroy, whether or not data arrived.
        combinedAdsHelper.destroy()
        super.onDestroy()
    }


    override fun getLayoutID(): Int {
        return R.layout.activity_pocket
    }

    override fun onStart(viewHolder: RecyclerView.ViewHolder?) {
        // A null holder does nothing; itemTouchHelper must already be assigned, or the lateinit
        // access throws.
        viewHolder?.apply {
            itemTouchHelper.startDrag(this)
            itemTouchHelper.startSwipe(this)
            this.itemView.startAnimation(animShake)
        }
    }

    override fun onSelect() {
    }

    override fun onRemove(pos: Int) {
    }

    override fun onItemClick(view: View, position: Int) {
        // A tap opens the action for that row, with false as the first flag.
        showActionPocket(false, position)
    }

    override fun onCancel() {
        // Cancelling a drag stores the list through the saveListPocket extension.
        saveListPocket()
    }


    companion object {
        /**
         * The key "DATA" must match the one read in onCreated, and the Currency goes into the
         * bundle as a Serializable.
         */
        fun start(context: Context, data: Currency) {
            val intent = Intent(context, PocketActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("DATA", data)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

}
