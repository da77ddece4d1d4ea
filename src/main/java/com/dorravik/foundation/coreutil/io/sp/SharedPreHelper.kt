/*
 * Wraps one private SharedPreferences file, opened from the Foundation application context when
 * the single instance is built, behind typed getters and setters. Each getter returns the caller's
 * default when the key is absent. Each setter opens its own editor, puts one value and passes it
 * to applyToEditor, so every write stands alone and nothing is batched. All three companion
 * accessors return the same instance.
 */
package com.dorravik.foundation.coreutil.io.sp

import android.content.Context
import android.content.SharedPreferences

import com.dorravik.foundation.base.Foundation

/**
 * 依赖[Foundation]提供的上下文
 */
class SharedPreHelper private constructor() {
    /**
     * Opened eagerly while the companion builds the instance, so Foundation must already hold the
     * application context before any accessor is first called.
     */
    private var sharedPreference: SharedPreferences? = Foundation.getAppContext().getSharedPreferences("dorravik", Context.MODE_PRIVATE)


    companion object {

        // The constructor is private, so this is the only instance; it is created when the
        // companion is first loaded.
        val instance = SharedPreHelper()

        // Renamed for Java because the instance property already generates a getInstance getter,
        // and the two signatures would clash.
        @JvmName("getInstanceOf")
        fun getInstance() = instance

        fun instance() = instance


        //Editor接口中有2个方法apply和commit，两者区别如下：
        //•都是提交修改后数据
        //•apply方法执行后不关心其返回结果
        //•commit会返回true or false，提交成功还是失败
        private fun applyToEditor(editor: SharedPreferences.Editor) {
            editor.apply()
            editor.commit()
        }
    }

    fun getLongValue(key: String, defValue: Long): Long {
        return sharedPreference!!.getLong(key, defValue)
    }

    fun getBooleanValue(key: String, defValue: Boolean): Boolean {
        return sharedPreference!!.getBoolean(key, defValue)
    }

    /**
     * Alias of getBooleanValue with identical behavior.
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean = getBooleanValue(key, defValue)

    fun getIntValue(key: String, defValue: Int): Int {
        return sharedPreference!!.getInt(key, defValue)
    }

    /**
     * Nullable because SharedPreferences.getString is declared to return a nullable String.
     */
    fun getStringValue(key: String, defValue: String): String? {
        return sharedPreference!!.getString(key, defValue)
    }

    fun setBooleanValue(key: String, value: Boolean) {
        val editor = sharedPreference!!.edit()
        editor.putBoolean(key, value)
        applyToEditor(editor)
    }

    fun setLongValue(key: String, value: Long) {
        val editor = sharedPreference!!.edit()
        editor.putLong(key, value)
        applyToEditor(editor)
    }

    fun setIntValue(key: String, value: Int) {
        val editor = sharedPreference!!.edit()
        editor.putInt(key, value)
        applyToEditor(editor)
    }

    fun setStringValue(key: String, value: String) {
        val editor = sharedPreference!!.edit()
        editor.putString(key, value)
        applyToEditor(editor)
    }
}
