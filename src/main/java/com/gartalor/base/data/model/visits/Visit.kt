package com.gartalor.base.data.model.visits

import java.util.Date

/** A planned visit put to a poll: its id, name and the invited members' votes. */
data class Visit(
    val planIdentifier: String = "",
    val name: String = "",
    val participants: List<Participant> = emptyList()
)

/** A member's answer to a poll: yes or no (null: not voted), the dates they chose, when they last changed it. */
data class Participant(
    val name: String = "",
    val possiblyYourVote: Boolean? = null,
    val selectedDates: List<VisitDate> = emptyList(),
    val lastModified: Date = Date(0)
)

/** A date (with its start time) offered in a poll. */
data class VisitDate(val date: Date = Date(0))
