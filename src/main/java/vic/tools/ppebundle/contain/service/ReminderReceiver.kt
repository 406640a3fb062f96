/*
 * Handles broadcasts for the daily reminders. After a reboot it calls scheduleReminders twice,
 * first with startReminder false and then with true. Any intent that carries extras then produces
 * a notification whose text depends on the ALARM_TYPE value.
 */
package vic.tools.ppebundle.contain.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import vic.tools.ppebundle.R
import vic.tools.ppebundle.ui.click.ReminderHelper

class ReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {

        val reminderHelper = ReminderHelper(context)

        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            reminderHelper.scheduleReminders(context, startReminder = false)
            reminderHelper.scheduleReminders(context, startReminder = true)
        }

        val extras = intent?.extras
        // Intents with no extras stop here and show no notification.
        if (extras != null) {

            val notificationTitle = context.getString(R.string.reminder_note_title)
            // The description starts as the title text, and stays that way when ALARM_TYPE is
            // missing (getInt returns 0) or falls outside 1 to 6.
            var notificationDes = context.getString(R.string.reminder_note_title)

            // Odd types pair a quarter-to time with the first activity's text, and even types pair
            // the next full hour with the second activity's text; for example, 3 gives "12:45 "
            // plus home_act_one_txt.
            when (extras.getInt("ALARM_TYPE")) {
                1 -> {
                    notificationDes = "08:45 " + context.getString(R.string.home_act_one_txt)
                }
                2 -> {
                    notificationDes = "09:00 " + context.getString(R.string.home_act_two_txt)
                }
                3 -> {
                    notificationDes = "12:45 " + context.getString(R.string.home_act_one_txt)
                }
                4 -> {
                    notificationDes = "13:00 " + context.getString(R.string.home_act_two_txt)
                }
                5 -> {
                    notificationDes = "16:45 " + context.getString(R.string.home_act_one_txt)
                }
                6 -> {
                    notificationDes = "17:00 " + context.getString(R.string.home_act_two_txt)
                }
            }

            //顯示 notification
            reminderHelper.showNotification(context, 4, true, notificationTitle, notificationDes)
        }
    }
}
