/*
 * A FrameLayout row that inflates its own child layout once its XML inflation finishes, then
 * exposes setters for the icon, title, description and checkbox state. The divider flag is read
 * from styled attributes in init, before onFinishInflate uses it. The child views are only looked
 * up after onFinishInflate has inflated them, so the setters and isChecked need that step to have
 * run.
 */
package com.dorravik.jyf.app.module.home.mine.setting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dorravik.jyf.R
import kotlinx.android.synthetic.main.v_notify_type.view.*

class NotifyTypeLayout @JvmOverloads constructor(
        ctx:Context, attr:AttributeSet?=null, defStyleAttr:Int=0
):FrameLayout(ctx,attr,defStyleAttr){

    var typeName = ""

    private var mShowDivider = false

    init {
        // When the attribute is absent, the default of true is used, so the divider is shown.
        val array = context.obtainStyledAttributes(attr, R.styleable.NotifyTypeLayout)
        // first attribute of the NotifyTypeLayout styleable: whether the divider is shown
        mShowDivider = array.getBoolean(0,true)
        // The TypedArray is recycled only after the value is copied into mShowDivider.
        array.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflate(context, R.layout.v_notify_type, this)
        // INVISIBLE rather than GONE, so a hidden divider still keeps its space in the layout.
        v_divider.visibility = if (mShowDivider) View.VISIBLE else View.INVISIBLE
    }

    fun setIconRes(resId:Int){
        iv_icon.setImageResource(resId)
    }

    fun setTitle(title:String){
        tv_title.text = title
    }

    fun setDesc(desc:String){
        tv_desc.text = desc
    }

    fun setChecked(checked:Boolean){
        cb_select.isChecked = checked
    }

    fun isChecked():Boolean{
        return cb_select.isChecked
    }
}
