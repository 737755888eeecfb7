/*
 * Declares a single class extending c1_2, with no body of its own.
 */
package com.gartalor.mobile.viewModel.pay_your_check

import androidx.lifecycle.c1_2
import pi.b_2

class PayYourCheckGiftCardViewModel(payYourCheckRepository: b_2) : c1_2()
