/*
 * Keeps four app settings in SharedPreferences through PreferenceDelegate: two Int flags that
 * default to -1, one Int that defaults to 1 and one Boolean that defaults to false. Each setting
 * is reached only through a plain getter and setter pair.
 */
package vic.tools.ppebundle.preferences

import android.content.Context

/**
 * The backing properties are private and their accessors are renamed with JvmName. Without the
 * renames, the generated getters and setters would clash on the JVM with the public getXxxFlag and
 * setXxxFlag functions declared below.
 */
class AppPreferences(
    private val context: Context
) {
    /**
     * 肺区显示类型
     */
    @get:JvmName("getStoredLungAreaTypeFlag")
    @set:JvmName("setStoredLungAreaTypeFlag")
    private var lungAreaTypeFlag: Int by PreferenceDelegate(
        "LUNG_AREA_TYPE_FLAG",
        -1,
        context
    )

    /**
     * 动作选择类型
     */
    @get:JvmName("getStoredActFunTypeFlag")
    @set:JvmName("setStoredActFunTypeFlag")
    private var actFunTypeFlag: Int by PreferenceDelegate(
        "ACT_FUN_TYPE_FLAG",
        -1,
        context
    )

    /**
     * 拍击工具
     */
    @get:JvmName("getStoredSlapToolsFlag")
    @set:JvmName("setStoredSlapToolsFlag")
    private var slapToolsFlag: Int by PreferenceDelegate(
        "SLAP_TOOLS_FLAG",
        1,
        context
    )

    /**
     * 训练提醒的时间已经设置
     */
    @get:JvmName("getStoredReminderOpenFlag")
    @set:JvmName("setStoredReminderOpenFlag")
    private var reminderOpenFlag: Boolean by PreferenceDelegate(
        "REMINDER_OPEN_FLAG",
        false,
        context
    )

    /**
     * Each getter reads storage again on every call, so a value written elsewhere is seen at once.
     */
    fun getActFunTypeFlag() = actFunTypeFlag

    fun getLungAreaTypeFlag() = lungAreaTypeFlag

    fun getReminderOpenFlag() = reminderOpenFlag

    fun getSlapToolsFlag() = slapToolsFlag

    /**
     * Setters save through apply, so the in-memory value changes at once while the disk write
     * happens later.
     */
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
