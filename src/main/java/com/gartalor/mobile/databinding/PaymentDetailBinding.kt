/*
 * Binds the payment detail screen. inflate creates the unattached tree from payment_detail, casts
 * its root to ViewGroup and builds the binding. Its header, order id and date texts, contact text,
 * done button and invoice fragment container are resolved as properties from that root.
 */
package com.gartalor.mobile.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.gartalor.base.ui.customviews.ArgosHeader
import com.gartalor.mobile.R

class PaymentDetailBinding private constructor(private val rootView: ViewGroup) : ViewBinding {
    override fun getRoot(): ViewGroup = rootView

    val header: ArgosHeader = rootView.findViewById(R.id.header)
    val tvOrderId: TextView = rootView.findViewById(R.id.tv_order_id)
    val tvOrderDate: TextView = rootView.findViewById(R.id.tv_order_date)
    val tvContactUs: TextView = rootView.findViewById(R.id.tv_contact_us)
    val buttonDone: View = rootView.findViewById(R.id.button_done)
    val invoiceFragment: View = rootView.findViewById(R.id.invoice_fragment)

    companion object {
        fun inflate(inflater: LayoutInflater) = PaymentDetailBinding(inflater.inflate(R.layout.payment_detail, null, false) as ViewGroup)
    }
}
