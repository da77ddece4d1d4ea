package com.dorravik.jyf.app.module.home.mine

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dorravik.jyf.app.entity.UserInfo
import com.dorravik.jyf.app.manager.LoginManager

/**
 * 我的页面头部的会员等级（仅 bbc 渠道），没有等级信息时不占位
 */
class MineLevelLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var levelInfo: UserInfo.LevelInfo? = null

    fun setLevelInfo(levelInfo: UserInfo.LevelInfo?) {
        this.levelInfo = levelInfo
        if (levelInfo == null) {
            visibility = View.GONE
        } else if (!LoginManager.isCUser()) {
            // Clients never see the level, as in MineFragment.showForClient.
            visibility = View.VISIBLE
        }
    }
}
