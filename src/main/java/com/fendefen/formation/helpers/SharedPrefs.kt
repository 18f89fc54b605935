/*
 * Wraps one private SharedPreferences file, by default "PrefsFile", opened from the application
 * context. It offers plain string and boolean getters and setters, and a string set of UUIDs under
 * "EdImgArr". All writes use apply, so they return before the data reaches disk.
 */
package com.fendefen.formation.helpers

import android.content.Context
import android.content.SharedPreferences

class SharedPrefs(preferenceFile: String = "PrefsFile") {
    private val sharedPreferences: SharedPreferences = MyApplication.getContext().getSharedPreferences(preferenceFile, Context.MODE_PRIVATE)

    fun getString(key: String?, defaultValue: String?): String? {
        return sharedPreferences.getString(key, defaultValue)
    }

    fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    fun setString(key: String?, defaultValue: String?) {
        sharedPreferences.edit().putString(key, defaultValue).apply()
    }

    fun setBoolean(key: String?, defaultValue: Boolean) {
        sharedPreferences.edit().putBoolean(key, defaultValue).apply()
    }

    fun insetUUID(uuid: String?) {
        if(uuid==null){
            return
        }
        // The set returned by getStringSet must not be modified, so it is copied into a new
        // HashSet before changes.
        val storedSet = sharedPreferences.getStringSet("EdImgArr", HashSet()) as Set<String>
        val array = HashSet(storedSet)
        // A UUID already present causes an early return, so no write happens.
        if(array.contains(uuid))
            return
        array.add(uuid)
        sharedPreferences.edit().apply{
            remove("EdImgArr")
            putStringSet("EdImgArr", array)
            apply()
        }
    }
    fun removeUUID(uuid: String?) {
        if(uuid==null){
            return
        }
        val storedSet = sharedPreferences.getStringSet("EdImgArr", HashSet()) as Set<String>
        val array = HashSet(storedSet)
        // Removing a UUID that is not present still rewrites the same set.
        array.remove(uuid)
        sharedPreferences.edit().apply{
            remove("EdImgArr")
            putStringSet("EdImgArr", array)
            apply()
        }
    }
}
