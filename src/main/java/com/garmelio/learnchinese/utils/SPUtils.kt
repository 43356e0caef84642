/*
 * Each getInstance call wraps the same private preferences file, so separate instances see the
 * same data. A missing key reads as the given default string or an empty one, and as 0 for
 * numbers. Puts use apply, which updates memory at once and writes to disk in the background.
 */
package com.garmelio.learnchinese.utils

import android.content.Context
import android.content.SharedPreferences

/** The app's settings, kept in SharedPreferences. A boolean never stored reads as true. */
class SPUtils private constructor(private val prefs: SharedPreferences) {

    companion object {
        fun getInstance(context: Context) = SPUtils(context.getSharedPreferences("learnchinese", Context.MODE_PRIVATE))
    }

    fun getString(key: String, default: String = ""): String = prefs.getString(key, null) ?: default

    fun getInt(key: String) = prefs.getInt(key, 0)

    fun getLong(key: String) = prefs.getLong(key, 0)

    fun getBoolean(key: String) = prefs.getBoolean(key, true)

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}
