/*
 * Tab item whose name label, found by id after inflation, shows one of two colors; init sets name,
 * size and both colors and must run after inflation, and setIsSelect picks the color.
 */
package com.dorravik.jyf.app.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.dorravik.jyf.R

class BrandTabItem @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mNameView : TextView

    /**
     * Gray and black apply if setIsSelect runs before init.
     */
    private var mUnSelectTextColor = Color.GRAY
    private var mSelectTextColor = Color.BLACK
    private var mInitTextSize = 10F

    override fun onFinishInflate() {
        super.onFinishInflate()
        mNameView = findViewById(R.id.tab_name)
    }

    fun init(name : String,nameTextSize : Float,selectTextColor : Int,unSelectTextColor : Int){
        mNameView.text = name
        // The single-argument setTextSize takes sp, so 10 means 10sp.
        mNameView.setTextSize(nameTextSize)
        mInitTextSize = nameTextSize
        mSelectTextColor = selectTextColor
        mUnSelectTextColor = unSelectTextColor
    }

    fun setIsSelect(isSelect:Boolean){
        if(isSelect){
            mNameView.setTextColor(mSelectTextColor)
        }else{
            mNameView.setTextColor(mUnSelectTextColor)
        }
    }
}
