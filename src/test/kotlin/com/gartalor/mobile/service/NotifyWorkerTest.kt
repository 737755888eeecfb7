/*
 * Runs the notification worker once through WorkManager under Robolectric and checks the single
 * notification it posts: its title, the message with the venue and time placeholders filled in,
 * and the activity a tap opens. A second run for another reservation id then checks that the first
 * notification's tap still carries its own id. The work manager and awaitWork are inherited from
 * WidgetTest.
 */
package com.gartalor.mobile.service

import android.app.NotificationManager
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.workDataOf
import com.gartalor.mobile.view.activity.reservation.ReservationDetailsActivity
import com.gartalor.mobile.view.widget.WidgetTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset

@RunWith(RobolectricTestRunner::class)
class NotifyWorkerTest : WidgetTest() {
    @Test
    fun aReminderTapOpensTheReservationDetails() {
        // An instant one day ahead at 18:30 UTC; the expected message below relies on the worker
        // rendering it as "tomorrow at 6:30 PM".
        val tomorrow = LocalDate.now().plusDays(1).atTime(18, 30).toInstant(ZoneOffset.UTC).toEpochMilli()
        val data = workDataOf("NotificationType" to 0, "ReservationId" to "R-5001", "ReservationVenueName" to "Alexandria",
            "notificationMessage" to "Your bay at [VENUE] is ready [TIME].", "ReservationVTime" to tomorrow)
        workManager.enqueueUniqueWork("reminder", ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.Builder(NotifyWorker::class.java).setInputData(data).build())
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork("reminder").state)

        // single() fails if the worker posted no notification or more than one, so this also
        // checks that one run posts exactly one.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Reservation Reminder!", notification.extras.getCharSequence("android.title").toString())
        assertEquals("Your bay at Alexandria is ready tomorrow at 6:30 PM.", notification.extras.getCharSequence("android.text").toString())
        val tap = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals(ReservationDetailsActivity::class.java.name, tap.component!!.className)
        assertEquals("R-5001", tap.getStringExtra("reservationId"))
        // Same unique name with REPLACE and the same data except ReservationId R-5002; the check
        // below reads the first notification's content intent again, so it passes only if the
        // newer notification left the earlier tap's extras unchanged.
        workManager.enqueueUniqueWork("reminder", ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.Builder(NotifyWorker::class.java).setInputData(androidx.work.Data.Builder().putAll(data).putString("ReservationId", "R-5002").build()).build())
        awaitWork("reminder")
        assertEquals("R-5001", shadowOf(notification.contentIntent).savedIntents.last().getStringExtra("reservationId"))
    }
}
