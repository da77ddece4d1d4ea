/*
 * Makes a check box whose clicks do not change its state: toggle only reports the requested state
 * to the caller's listener, and setCheckedNotCallListener applies a state without notifying
 * anyone.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.CompoundButton

/**
 * 需在调用者手动控制状态变更的CheckBox
 */
class ManuallyCheckBox @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CheckBox(context, attrs, defStyleAttr), CompoundButton.OnCheckedChangeListener {

    private var userOnCheckedChangeListener: OnCheckedChangeListener? = null

    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.userOnCheckedChangeListener = listener
        // The box registers itself as the listener so it can intercept every change before the
        // caller's listener sees it.
        super.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Any other change is undone while no listener is attached, so the revert does not
        // re-enter this method; only then does the caller hear the requested state.
        super.setOnCheckedChangeListener(null)
        setChecked(!isChecked)
        this.userOnCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)
        super.setOnCheckedChangeListener(this)
    }

    /**
     * 当需要把CheckBox的状态从伪状态变为真，调用这个方法
     */
    fun setCheckedNotCallListener(isChecked: Boolean) {
        super.setOnCheckedChangeListener(null)
        setChecked(isChecked)
        super.setOnCheckedChangeListener(this)
    }

    override fun toggle() {
        userOnCheckedChangeListener?.onCheckedChanged(this, !isChecked)
    }
}
