/*
 * Binds the payment history screen, whose root is a SwipeRefreshLayout. inflate builds the tree
 * without a parent. bind casts the root and finds the header, the payments RecyclerView, the empty
 * and error views and the progress layout.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

class PaymentHistoryBinding private constructor(
    private val rootView: SwipeRefreshLayout,
    val header: ArgosHeader,
    val rvPayments: RecyclerView,
    val tvEmpty: View,
    val tvError: View,
    val progressLayout: View
) : ViewBinding {
    override fun getRoot(): SwipeRefreshLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.payment_history, null, false))

        /**
         * progress_layout is kept as a plain View here, not wrapped in ProgressBinding as the
         * reservation screens do.
         */
        fun bind(view: View) = PaymentHistoryBinding(
            view as SwipeRefreshLayout, view.findViewById(R.id.header), view.findViewById(R.id.rv_payments),
            view.findViewById(R.id.tv_empty), view.findViewById(R.id.tv_error), view.findViewById(R.id.progress_layout)
        )
    }
}
