/*
 * Wraps the food reservation screen. inflate builds the view tree from activity_reservation_food
 * with no parent and passes it to bind, which finds the back button and the button list before the
 * binding is returned.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.gartalor.mobile.R

class ActivityReservationFoodBinding private constructor(
    private val rootView: View,
    val ivBack: View,
    val rvFoodButtons: RecyclerView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_reservation_food, null, false))

        /**
         * The list gets a LinearLayoutManager here, which lays items out vertically by default, so
         * an adapter set later can show items right away.
         */
        fun bind(view: View) = ActivityReservationFoodBinding(
            view, view.findViewById(R.id.iv_back),
            view.findViewById<RecyclerView>(R.id.rv_food_buttons).apply { layoutManager = LinearLayoutManager(view.context) }
        )
    }
}
