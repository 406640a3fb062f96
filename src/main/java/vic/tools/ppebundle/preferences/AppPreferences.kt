package vic.tools.ppebundle.preferences

import android.content.Context

/**
 * Each flag is a delegated property, so every getter and setter call reads or writes
 * SharedPreferences directly and nothing is cached in this object.
 */
class AppPreferences(
    private val context: Context
) {
    /**
     * 肺区显示类型
     */
    @set:JvmName("setLungAreaTypeFlag2")
    private var lungAreaTypeFlag: Int by PreferenceDelegate(
        "LUNG_AREA_TYPE_FLAG",
        -1,
        context
    )

    /**
     * 动作选择类型
     */
    @set:JvmName("setActFunTypeFlag2")
    private var actFunTypeFlag: Int by PreferenceDelegate(
        "ACT_FUN_TYPE_FLAG",
        -1,
        context
    )

    /**
     * 拍击工具
     */
    @set:JvmName("setSlapToolsFlag2")
    private var slapToolsFlag: Int by PreferenceDelegate(
        "SLAP_TOOLS_FLAG",
        1,
        context
    )

    /**
     * 训练提醒的时间已经设置
     */
    @set:JvmName("setReminderOpenFlag2")
    private var reminderOpenFlag: Boolean by PreferenceDelegate(
        "REMINDER_OPEN_FLAG",
        false,
        context
    )

    fun getActFunTypeFlag2() = actFunTypeFlag

    fun getLungAreaTypeFlag2() = lungAreaTypeFlag

    fun getReminderOpenFlag2() = reminderOpenFlag

    fun getSlapToolsFlag2() = slapToolsFlag

    fun setActFunTypeFlag(value: Int) {
        actFunTypeFlag = value
    }

    fun setLungAreaTypeFlag(value: Int) {
        lungAreaTypeFlag = value
    }

    fun setReminderOpenFlag(value: Boolean) {
        reminderOpenFlag = value
    }

    fun setSlapToolsFlag(value: Int) {
        slapToolsFlag = value
    }
}
