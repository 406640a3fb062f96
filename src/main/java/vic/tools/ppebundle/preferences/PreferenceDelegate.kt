/*
 * Property delegate that binds a property to one key in the app's private SharedPreferences file,
 * which is named after the package. It reads on every get and writes on every set. The stored type
 * is chosen at run time from the default or written value, and only Long, String, Int, Boolean and
 * Float are accepted.
 */
package vic.tools.ppebundle.preferences

import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

class PreferenceDelegate<T>(
    private val key: String, private val defaultValue: T, val context: Context
) {
    /**
     * The preferences file is opened on the first read or write, not when the delegate is built.
     */
    private val preferencesLazy =
        lazy { context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE) }

    val preferences: SharedPreferences get() = preferencesLazy.value

    @Suppress("UNCHECKED_CAST")
    private fun readValue(key: String, defaultValue: T): T {
        return with(preferences) {
            // The branch follows the runtime class of defaultValue, so a null default reaches else
            // and throws. A key stored earlier with another type makes the typed getter throw
            // ClassCastException.
            val res: Any? = when (defaultValue) {
                is Long -> getLong(key, defaultValue)
                is String -> getString(key, defaultValue)
                is Int -> getInt(key, defaultValue)
                is Boolean -> getBoolean(key, defaultValue)
                is Float -> getFloat(key, defaultValue)
                else -> throw IllegalArgumentException("SharedPreferences can't be get this type")
            }
            res!!
        } as T
    }

    /**
     * Each write opens its own editor and commits it with apply, choosing the put method from the
     * runtime class of value.
     */
    private fun writeValue(key: String, value: T) {
        with(preferences.edit()) {
            when (value) {
                is Long -> putLong(key, value)
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                else -> throw IllegalArgumentException("SharedPreferences can't be save this type")
            }
        }.apply()
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = readValue(key, defaultValue)

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
        writeValue(key, value)

}
