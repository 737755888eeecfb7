package com.gartalor.mobile.ui.activity.visit.plan

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.activity.viewModels
import base.BaseActivity
import com.gartalor.base.data.model.visits.VisitDate
import com.gartalor.mobile.R
import dagger.hilt.android.AndroidEntryPoint
import g9.AppState
import Hb.ReservationViewModel
import javax.inject.Inject
import lf.DateFormats
import X8.DateFormatter

/** A poll ("poll_id"): its dates; when "set_votable", picking one answers the poll with it. */
@AndroidEntryPoint(BaseActivity::class)
class PollVoteActivity : Hilt_PollVoteActivity() {
    @Inject
    lateinit var appState: AppState

    private val viewModel: ReservationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poll_vote)
        // A missing poll_id becomes an empty string, which is still requested.
        val pollId = intent.getStringExtra("poll_id").orEmpty()
        val votable = intent.getBooleanExtra("set_votable", false)
        val list = findViewById<ListView>(R.id.lv_poll_dates)
        viewModel.getPoll(pollId).observe(this) { result ->
            val poll = result.data ?: return@observe
            findViewById<TextView>(R.id.tv_poll_name).text = poll.name
            val dates = poll.dates
            list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                dates.map { DateFormatter.format(it.date.time, DateFormats.dayName_MonName_DayNum_TIME) })
            // Without set_votable the dates are listed but tapping does nothing.
            if (votable) list.setOnItemClickListener { _, _, position, _ ->
                val member = appState.session.getMember()
                // Answers with exactly one date. The screen closes only on an answer without
                // error, else it stays for another tap, and each tap adds a new observer.
                viewModel.respondToPoll(pollId, member.memberId, member.name, "", arrayListOf(dates[position]))
                    .observe(this) { if (it.error == null) finish() }
            }
        }
    }
}

/** A poll's name and the dates it offers. */
data class Poll(val planIdentifier: String = "", val name: String = "", val dates: List<VisitDate> = emptyList())
