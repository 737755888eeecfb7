/*
 * Binds the venue pricing screen. inflate creates the tree from activity_venue_pricing with no
 * parent, and bind finds fifteen views in one pass. These are the back image, the state and venue
 * texts, the rates disclaimer, a days-of-week RecyclerView, the one-time fee text and three
 * discount sections.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

/**
 * Each discount section is a container held as a plain View, with its own TextViews inside. Hiding
 * the container therefore hides its texts too, since a parent's visibility covers its children.
 */
class ActivityVenuePricingBinding private constructor(
    private val rootView: View,
    val ivBack: ImageView,
    val tvState: TextView,
    val tvVenue: TextView,
    val tvRatesDisclaimer: TextView,
    val rvDaysOfWeek: RecyclerView,
    val tvOneTimeFee: TextView,
    val llHeroesDiscount: View,
    val tvHeroDiscountTitle: TextView,
    val tvHeroDiscountText: TextView,
    val llLocals: View,
    val tvLocalsDiscountHeader: TextView,
    val tvLocalsInfo: TextView,
    val llPromo: View,
    val tvPromoDiscountTitle: TextView,
    val tvPromoDiscountText: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_venue_pricing, null, false))

        /**
         * rvDaysOfWeek gets no layout manager here, so one must come from the layout or the caller
         * before rows can appear.
         */
        fun bind(view: View) = ActivityVenuePricingBinding(
            view,
            view.findViewById(R.id.iv_back),
            view.findViewById(R.id.tv_state),
            view.findViewById(R.id.tv_venue),
            view.findViewById(R.id.tv_rates_disclaimer),
            view.findViewById(R.id.rv_days_of_week),
            view.findViewById(R.id.tv_one_time_fee),
            view.findViewById(R.id.ll_heroes_discount),
            view.findViewById(R.id.tv_hero_discount_title),
            view.findViewById(R.id.tv_hero_discount_text),
            view.findViewById(R.id.ll_locals),
            view.findViewById(R.id.tv_locals_discount_header),
            view.findViewById(R.id.tv_locals_info),
            view.findViewById(R.id.ll_promo),
            view.findViewById(R.id.tv_promo_discount_title),
            view.findViewById(R.id.tv_promo_discount_text)
        )
    }
}
