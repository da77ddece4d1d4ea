/*
 * Builds a settings-menu row by inflating a shared layout into itself and filling its title,
 * subtitle, icon, arrow and switch from XML attributes. Child views are reached through
 * findCachedView, which fills a map lazily. Switch changes are forwarded to a listener set later,
 * and setSwitchState changes the switch without notifying that listener.
 */
package com.dorravik.crm.view.menu

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.jyf.R
import java.util.HashMap

class PrefsMenuItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Created on the first lookup; maps view IDs to child views found in the inflated layout.
     */
    private var mViewCache:HashMap<Int, View>? = null

    private var mCheckedChangeListener: ((View, Boolean)-> Unit)? = null

    var subTitle: CharSequence?
        get() = (findCachedView(R.id.tv_subtitle) as TextView?)?.text
        set(value) {
            // TextUtils.isEmpty treats null and "" alike, so either hides the subtitle; the old
            // text stays in the hidden view and the getter still returns it.
            if (!TextUtils.isEmpty(value)) {
                findCachedView(R.id.tv_subtitle)!!.visibility = View.VISIBLE
                (findCachedView(R.id.tv_subtitle) as TextView?)?.text = value
            } else {
                findCachedView(R.id.tv_subtitle)!!.visibility = View.GONE
            }
        }

    init {
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
        setBackgroundResource(R.drawable.rect_background)
        val px = DisplayUtil.dpToPx(context, 16f)
        setPadding(px, 0, px,0)
        // Inflation must come before any findCachedView call, since the children do not exist
        // until then.
        LayoutInflater.from(context).inflate(R.layout.v_menu_item, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PrefsMenuItem)
        val title = typedArray.getString(R.styleable.PrefsMenuItem_menu_title)
        val subTitle = typedArray.getString(R.styleable.PrefsMenuItem_menu_subtitle)
        val showArrow = typedArray.getBoolean(R.styleable.PrefsMenuItem_menu_display_indicator, false)
        val showSwitch = typedArray.getBoolean(R.styleable.PrefsMenuItem_menu_display_switch, false)
        val drawable = typedArray.getDrawable(R.styleable.PrefsMenuItem_menu_icon)
        drawable?.let {
            findCachedView(R.id.image_menu_icon)!!.background = it
        }
        (findCachedView(R.id.tv_title) as TextView).text = title
        this.subTitle = subTitle


        findCachedView(R.id.image_action_indicator)!!.visibility = if (showArrow) View.VISIBLE else View.GONE
        findCachedView(R.id.s_view)!!.visibility = if (showSwitch) View.VISIBLE else View.GONE
        // The lambda reads mCheckedChangeListener each time it fires, so a listener set after
        // construction is still called.
        setCheckListener()
        typedArray.recycle()
    }

    fun setOnCheckedChangeListener(listener: (View, Boolean) -> Unit) {
        mCheckedChangeListener = listener
    }

    /**
     * The forwarding listener is removed while the switch is set, so a programmatic change does
     * not reach the callback; it is then restored.
     */
    fun setSwitchState(isChecked:Boolean) {
        (findCachedView(R.id.s_view) as Switch).setOnCheckedChangeListener(null)
        (findCachedView(R.id.s_view) as Switch).isChecked = isChecked
        setCheckListener()
    }

    private fun setCheckListener() {
        (findCachedView(R.id.s_view) as Switch).setOnCheckedChangeListener { buttonView, isChecked ->
            mCheckedChangeListener?.invoke(buttonView, isChecked)
        }
    }


    fun findCachedView(id:Int): View? {
        if (mViewCache == null) {
            mViewCache = HashMap<Int, View>()
        }
        var v = mViewCache!![id]
        // A missing ID yields null, and since the map then gives null again, the view tree is
        // searched again on each later call.
        if (v == null ) {
            v = findViewById<View>(id)
            mViewCache!![id] = v
        }
        return v
    }
}
