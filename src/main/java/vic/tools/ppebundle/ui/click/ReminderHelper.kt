/*
 * Schedules, cancels and displays reminders, and offers a few date and duration formatting
 * helpers. scheduleReminders pairs six broadcast PendingIntents for ReminderReceiver with six
 * times of day by array index and registers each pair as an inexact alarm repeating daily. Both
 * arrays are rebuilt by getters on every access, so cancelling relies on the rebuilt
 * PendingIntents matching the registered ones by request code. showNotification is separate from
 * the alarms: it creates a channel on Android O and later and posts one notification that opens
 * WelcomeActivity.
 */
package vic.tools.ppebundle.ui.click

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import vic.tools.ppebundle.R
import vic.tools.ppebundle.contain.service.ReminderReceiver
import vic.tools.ppebundle.contain.ui.activity.WelcomeActivity

class ReminderHelper constructor(context: Context) {
    private val appContext: Context = context

    init {
        // The created formatter is not kept.
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    }

    /**
     * Index i carries ALARM_TYPE i + 1 and request code i + 1. The system treats PendingIntents
     * with the same target and request code as one, ignoring extras, so the distinct codes keep
     * the six alarms apart. With flags 0, an already existing PendingIntent is returned unchanged.
     */
    private val buildReminderIntents: Array<PendingIntent?>
        get() {
            val reminderIntents: Array<PendingIntent?> = arrayOfNulls(6)
            val intent1 = Intent(appContext, ReminderReceiver::class.java)
            intent1.putExtra("ALARM_TYPE", 1)
            reminderIntents[0] = PendingIntent.getBroadcast(appContext, 1, intent1, 0)
            val intent2 = Intent(appContext, ReminderReceiver::class.java)
            intent2.putExtra("ALARM_TYPE", 2)
            reminderIntents[1] = PendingIntent.getBroadcast(appContext, 2, intent2, 0)
            val intent3 = Intent(appContext, ReminderReceiver::class.java)
            intent3.putExtra("ALARM_TYPE", 3)
            reminderIntents[2] = PendingIntent.getBroadcast(appContext, 3, intent3, 0)
            val intent4 = Intent(appContext, ReminderReceiver::class.java)
            intent4.putExtra("ALARM_TYPE", 4)
            reminderIntents[3] = PendingIntent.getBroadcast(appContext, 4, intent4, 0)
            val intent5 = Intent(appContext, ReminderReceiver::class.java)
            intent5.putExtra("ALARM_TYPE", 5)
            reminderIntents[4] = PendingIntent.getBroadcast(appContext, 5, intent5, 0)
            val intent6 = Intent(appContext, ReminderReceiver::class.java)
            intent6.putExtra("ALARM_TYPE", 6)
            reminderIntents[5] = PendingIntent.getBroadcast(appContext, 6, intent6, 0)
            return reminderIntents
        }

    /**
     * Each Calendar is set to today in the default time zone at 08:45, 09:00, 12:45, 13:00, 16:45
     * or 17:00, keeping the current seconds and milliseconds. A time that has already passed today
     * stays in the past rather than moving to tomorrow.
     */
    private val buildReminderTimes: Array<Calendar?>
        get() {
            val reminderTimes: Array<Calendar?> = arrayOfNulls(6)
            val reminderTime1: Calendar = Calendar.getInstance()
            reminderTime1.timeInMillis = System.currentTimeMillis()
            reminderTime1.set(Calendar.HOUR_OF_DAY, 8)
            reminderTime1.set(Calendar.MINUTE, 45)
            reminderTimes[0] = reminderTime1

            val reminderTime2: Calendar = Calendar.getInstance()
            reminderTime2.timeInMillis = System.currentTimeMillis()
            reminderTime2.set(Calendar.HOUR_OF_DAY, 9)
            reminderTime2.set(Calendar.MINUTE, 0)
            reminderTimes[1] = reminderTime2

            val reminderTime3: Calendar = Calendar.getInstance()
            reminderTime3.timeInMillis = System.currentTimeMillis()
            reminderTime3.set(Calendar.HOUR_OF_DAY, 12)
            reminderTime3.set(Calendar.MINUTE, 45)
            reminderTimes[2] = reminderTime3

            val reminderTime4: Calendar = Calendar.getInstance()
            reminderTime4.timeInMillis = System.currentTimeMillis()
            reminderTime4.set(Calendar.HOUR_OF_DAY, 13)
            reminderTime4.set(Calendar.MINUTE, 0)
            reminderTimes[3] = reminderTime4

            val reminderTime5: Calendar = Calendar.getInstance()
            reminderTime5.timeInMillis = System.currentTimeMillis()
            reminderTime5.set(Calendar.HOUR_OF_DAY, 16)
            reminderTime5.set(Calendar.MINUTE, 45)
            reminderTimes[4] = reminderTime5

            val reminderTime6: Calendar = Calendar.getInstance()
            reminderTime6.timeInMillis = System.currentTimeMillis()
            reminderTime6.set(Calendar.HOUR_OF_DAY, 17)
            reminderTime6.set(Calendar.MINUTE, 0)
            reminderTimes[5] = reminderTime6

            return reminderTimes
        }

    /**
     * The channel id joins the package name and name, so package a.b with name Tips gives
     * a.b-Tips, and each distinct name gets its own channel. importance takes effect only through
     * the channel on O and later; older versions rely on the PRIORITY_HIGH set below.
     */
    fun showNotification(
        context: Context,
        importance: Int,
        showBadge: Boolean,
        name: String,
        description: String
    ) {
        val notifyChannelId: String = "${context.packageName}-${name}"
        val notificationManager: NotificationManager? =
            ContextCompat.getSystemService(context, NotificationManager::class.java)
        //create android channel
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val androidChannel = NotificationChannel(
                    notifyChannelId,
                    name,
                    importance
                ).apply {
                    this.description = description
                    setShowBadge(showBadge)
                }
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager?.createNotificationChannel(androidChannel)
        }
        // Create an explicit intent for an Activity in your app
        val intent = Intent(context, WelcomeActivity::class.java).apply {
            flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        // Request code 0 with flags 0 gives every call the same PendingIntent, which starts
        // WelcomeActivity in a fresh task after clearing any existing one.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            context, 0, intent, 0)

        //create the notification
        val builder = NotificationCompat.Builder(context, notifyChannelId).apply {
            setAutoCancel(true)
            setSmallIcon(R.mipmap.ic_launcher)
            setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setDefaults(NotificationCompat.DEFAULT_ALL)
            setContentIntent(pendingIntent)
            setContentTitle(name)
            setContentText(description)
            // The notification is then posted under the fixed id 0, so each call replaces the one
            // posted before rather than adding another.
            setWhen(System.currentTimeMillis())
        }
        //project the notification
        notificationManager?.notify(0, builder.build())
    }

    val version: String
        get() {
            return "1.0.5"
        }
    /**
     * Builds a new SimpleDateFormat on every read, so callers never share an instance.
     */
    val dateFormat: DateFormat
        get() {
            return SimpleDateFormat("yyyy-MM-dd")
        }

    /**
     * format is a DateFormat style constant such as DateFormat.SHORT or DateFormat.LONG, applied
     * with the default locale.
     */
    fun getDateFormat(format: Int): DateFormat {
        return DateFormat.getDateInstance(format, Locale.getDefault())
    }

    /**
     * Minutes are not wrapped at 60, and the seconds are what remains after whole minutes. 125000
     * ms gives 2 minutes and 125 - 120 = 5 seconds, so 02:05; 3725000 ms gives 62:05.
     */
    fun formatDuration(millis: Long): String {
        return String.format("%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(millis),
            millis / 1000 -TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))
    }

    fun scheduleReminders(context: Context, startReminder: Boolean) {
        // The cast is nullable, so every AlarmManager call below is skipped when the service is
        // unavailable.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        if (startReminder) {
            for (reminderIntent in buildReminderIntents) alarmManager?.cancel(reminderIntent)
            for (index in buildReminderIntents.indices) {
                // Each pass rebuilds both arrays through the getters and takes the entry at index
                // from each, so ALARM_TYPE index + 1 repeats daily near its matching time. The !!
                // holds because buildReminderTimes fills all six slots, and a start time already
                // passed today is delivered right away by AlarmManager.
                alarmManager?.setInexactRepeating(
                        AlarmManager.RTC_WAKEUP,
                        buildReminderTimes[index]?.timeInMillis!!,
                        AlarmManager.INTERVAL_DAY,
                        buildReminderIntents[index]
                )
            }
        } else {
            // Disabling only cancels; the same request codes make these rebuilt PendingIntents
            // match the ones registered when reminders were enabled.
            for (reminderIntent in buildReminderIntents) alarmManager?.cancel(reminderIntent)
        }
    }
}
