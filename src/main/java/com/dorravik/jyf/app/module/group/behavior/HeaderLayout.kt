/*
 * A header container that supplies the collapse limits HeaderBehavior reads and passes offset
 * changes to a listener. Callers set offsetCut, while the pin offset comes from the top card's
 * current height.
 */
package com.dorravik.jyf.app.module.group.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorravik.jyf.R
import unnamed.dpToPx

class HeaderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var topCardLayout : View? = null

    /**
     * 头部收起后仍保留显示的高度
     */
    var offsetCut : Int = 0

    override fun onFinishInflate() {
        super.onFinishInflate()
        // If the id is missing this stays null and dragDownPinOffset is 0.
        topCardLayout = findViewById<ConstraintLayout>(R.id.top_card_layout)
    }


    /**
     * 可下拉定住的偏移量
     */
    val dragDownPinOffset
        get() = topCardLayout?.let {
            // Read on each access, so it tracks the card's latest measured height.
            it.height - 10.dpToPx()
        }?:0

    //偏移回调
    var offsetChangeListener:((Int)->Unit)? = null

    fun dispatchOffsetChange(offset:Int){
        offsetChangeListener?.invoke(offset)
    }

}
