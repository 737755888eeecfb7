/*
 * Builds and posts one local notification from the input data of a WorkManager job. When the
 * "NotificationType" input is 0 the job is a reservation reminder: the "ReservationId" input
 * serves as channel id, is hashed into the notification id, and is passed as an extra to a details
 * screen that opens over its parent stack. The message template then has its [VENUE] and [TIME]
 * placeholders filled in. Any other type gets a blank title and text and opens the launcher
 * activity. Every path creates the channel before building the notification, and every path that
 * completes returns success.
 */
package com.gartalor.mobile.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.LauncherActivity
import com.gartalor.mobile.view.activity.reservation.ReservationDetailsActivity
import com.urbanairship.UAirship
import common.handleDateDiffVTime
import datetime.Timestamp
import java.util.Locale

class NotifyWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): ListenableWorker.Result {
        val data = inputData

        // For type 0 each reservation gets its own channel, named below as "Reservation <id>". The
        // !! throws if "ReservationId" is missing, so the job ends before anything is posted.
        val channelId =
            if (data.getInt("NotificationType", -1) == 0) {
                data.getString("ReservationId")!!
            } else {
                ""
            }

        val reservationId =
            if (data.getInt("NotificationType", -1) == 0) {
                data.getString("ReservationId")!!
            } else {
                ""
            }
        val name = "Reservation $reservationId"
        val importance: Int = NotificationManager.IMPORTANCE_DEFAULT
        // The builder at the next step must be given this same channel id, or the notification
        // will not be tied to the channel created here.
        val mChannel =
            NotificationChannel(
                channelId,
                name,
                importance,
            )
        mChannel.lightColor = Color.BLUE

        (UAirship.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            mChannel,
        )

        val manager = NotificationManagerCompat.from(UAirship.getApplicationContext())

        // The null check on resId is needed because hashCode cannot be taken on a missing id; the
        // !! reads above would already have thrown in that case.
        val resId =
            if (data.getInt("NotificationType", -1) == 0) {
                data.getString("ReservationId")
            } else {
                null
            }
        // Reposting a reminder for the same reservation reuses its id and replaces the earlier
        // notification. Every non-reservation notification shares id 0, so each new one replaces
        // the last.
        val notifyId =
            if (data.getInt("NotificationType", -1) == 0 && resId != null) {
                resId.hashCode()
            } else {
                0
            }

        val builder =
            NotificationCompat.Builder(
                UAirship.getApplicationContext(),
                if (data.getInt("NotificationType", -1) == 0) {
                    data.getString("ReservationId")!!
                } else {
                    ""
                },
            )
                .apply {
                    setSmallIcon(R.drawable.gartalor_logo_bg)
                    setContentTitle(
                        if (data.getInt("NotificationType", -1) == 0) {
                            "Reservation Reminder!"
                        } else {
                            ""
                        },
                    )

                    val updatedMessage: String =
                        if (data.getInt("NotificationType", -1) == 0) {
                            val originalMessage = data.getString("notificationMessage")!!
                            val venueName = data.getString("ReservationVenueName")!!
                            // A missing "ReservationVTime" falls back to 0, which is still
                            // formatted and placed into the text.
                            val venueTime = data.getLong("ReservationVTime", 0)
                            val local = Locale.getDefault()

                            // The venue time is rendered in the device's default locale by the
                            // common handleDateDiffVTime helper, and the result replaces [TIME].
                            val rawDate =
                                Timestamp(venueTime)
                                    .handleDateDiffVTime(local)
                            // Replacement ignores case, so "[venue]" or "[Time]" in the template
                            // are filled in as well. For example, "See you at [VENUE] [TIME]" with
                            // venue "Main Hall" yields "See you at Main Hall " followed by the
                            // formatted time.
                            originalMessage
                                .replace("[VENUE]", venueName, true)
                                .replace(
                                    "[TIME]",
                                    rawDate,
                                    true,
                                )
                        } else {
                            ""
                        }
                    setContentText(updatedMessage)

                    val pendingIntent =
                        if (data.getInt("NotificationType", -1) == 0) {
                            val detailsIntent =
                                Intent(
                                    UAirship.getApplicationContext(),
                                    ReservationDetailsActivity::class.java,
                                ).apply {
                                    // The details screen reads the lower-case "reservationId"
                                    // extra, not the "ReservationId" input key.
                                    putExtra("reservationId", data.getString("ReservationId"))
                                }
                            // opens the details screen on top of its parent activities
                            TaskStackBuilder.create(UAirship.getApplicationContext()).run {
                                addNextIntentWithParentStack(detailsIntent)
                                // The request code is the notification id, so each reservation's
                                // reminder keeps its own reservationId.
                                getPendingIntent(
                                    notifyId,
                                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                                )
                            }
                        } else {
                            val scheduleIntent =
                                Intent(UAirship.getApplicationContext(), LauncherActivity::class.java)

                            // Request code 1 keeps this launcher intent distinct from the details
                            // intents.
                            PendingIntent.getActivity(
                                UAirship.getApplicationContext(),
                                1,
                                scheduleIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                            )
                        }
                    setContentIntent(pendingIntent)
                    // Tapping the notification both opens the content intent and dismisses the
                    // notification.
                    setAutoCancel(true)
                    setPriority(NotificationCompat.PRIORITY_DEFAULT)
                }
        val notification = builder.build()

        // With a null tag the id alone identifies the notification, so posting again with the same
        // notifyId replaces the shown one.
        manager.notify(null, notifyId, notification)
        return ListenableWorker.Result.success()
    }
}
