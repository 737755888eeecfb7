package com.gartalor.mobile.view.activity.purchase

import android.content.Context
import androidx.test.core.app.ApplicationProvider

/** Signs the app in as [memberId] (the account's stored member). */
fun signIn(memberId: String) {
    ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("account", Context.MODE_PRIVATE)
        .edit().putString("memberId", memberId).commit()
}
