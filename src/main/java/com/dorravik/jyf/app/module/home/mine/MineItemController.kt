package com.dorravik.jyf.app.module.home.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.dorravik.jyf.R
import com.dorravik.utils.Router

/**
 * 我的页面“其他功能”区的入口：每项一个图标和名称，点击打开对应页面
 */
class MineItemController(private val context: Context, private val container: ViewGroup) {

    /**
     * Icon and title are resource ids. The open function gets the controller's context.
     */
    private class MineItem(val iconRes: Int, val titleRes: Int, val open: (Context) -> Unit)

    /**
     * The order of this list is the order of the entries on screen.
     */
    private val items = listOf(
            MineItem(R.drawable.ic_mine_invitation, R.string.my_invitation_code) { Router.openMineInvite(it) },
            MineItem(R.drawable.ic_mine_follow, R.string.my_follow) { Router.openMyFollow(it) },
            MineItem(R.drawable.ic_mine_scan_pick, R.string.scan_pick) { Router.openScanMain(it) },
            MineItem(R.drawable.ic_mine_statement, R.string.my_statement) { Router.openStatement(it) },
            MineItem(R.drawable.ic_mine_contact_service, R.string.contact_service) { Router.openContactService(it) }
    )

    fun populateItems() {
        // Old entries are removed first, so calling this again does not add duplicates.
        container.removeAllViews()
        items.forEach { item ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.c_mine_item, container, false) as TextView
            // The icon goes in the top slot, above the title.
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0)
            itemView.setText(item.titleRes)
            itemView.setOnClickListener { item.open(context) }
            container.addView(itemView)
        }
    }
}
