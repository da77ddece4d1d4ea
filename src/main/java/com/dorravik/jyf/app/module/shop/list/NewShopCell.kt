/*
 * Binds one shop entry: a round icon, the name with an optional assurance badge, the follower
 * count and an activity label. An entry whose type is "" acts as an "all" entry: it shows a
 * coloured "all" label and hides the follower line. A tap on it logs a stat event and opens the
 * shop list by store name. Any other entry opens its own shop with the given source.
 * itemClickListener runs after either route, and areItemsTheSame matches cells by storeUuid.
 */
package com.dorravik.jyf.app.module.shop.list

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.coreutil.rx.loadUrlInCircle
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ShopItemEntity
import com.dorravik.jyf.app.manager.ChannelManager
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import unnamed.dpToPx
import unnamed.isNetTrueCompat
import unnamed.toIntIgnoreException
import unnamed.toColor
import unnamed.toResourceString

/**
 * 内容：新版 item cell
 */
class NewShopCell(vo: ShopItemEntity,
                   private val source:String,
                  private val isAll:Boolean? = false,
                  private val itemClickListener: (() -> Unit)?) : BaseRecyclerCell<ShopItemEntity,BaseRecyclerViewHolder>(vo){
    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_new_shop, parent, false))
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {

        // The last position gets setLastItemMargin and every other row gets setItemMargin, both
        // with 9. The position is read at bind time.
        if (viewHolder.adapterPosition == mAdapter.itemCount - 1){
            setLastItemMargin(viewHolder.itemView, 9)
        }else{
            setItemMargin(viewHolder.itemView, 9)
        }

        (viewHolder.itemView.layoutParams as? RecyclerView.LayoutParams)?.rightMargin = if (isAll == true){
            27.dpToPx()
        }else{
            8.dpToPx()
        }

        loadUrlInCircle(viewHolder.getView<ImageView>(R.id.iv_shop_icon), data.icon)

        val tv_shop_name = viewHolder.getView<TextView>(R.id.tv_shop_name)
        tv_shop_name.text = data.storeName

        // The badge needs both IS_BBC and a true hasBuyerAssurance. Otherwise the drawables are
        // cleared, so a reused holder drops an old badge.
        if(ChannelManager.IS_BBC && data.hasBuyerAssurance.isNetTrueCompat()){
            tv_shop_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_assurance_plan, 0)
        }else{
            tv_shop_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        // The follower line shows only for a non-blank count on a typed entry. For example, count
        // "12" with type "" is hidden.
        if(! data.followerCount.isNullOrBlank() && data.type != ""){
            viewHolder.setText(R.id.tv_followers_amount, R.string.format_fans_num.toResourceString(data.followerCount ?: ""))
            viewHolder.setVisibility(R.id.tv_followers_amount, View.VISIBLE)
        }else{
            viewHolder.setVisibility(R.id.tv_followers_amount, View.GONE)
        }
        val tvActivity = viewHolder.getView<TextView>(R.id.tv_activity_count)

        tvActivity.text = if (data.type == "") formatAllStyle() else formatCountStyle(data.activityCount)

        viewHolder.itemView.setOnClickListener {
            if(data.type != "") {
                Router.openShop(viewHolder.itemView.context, data.storeUuid, source)
            }else{
                StatController.onEvent("sop_entry_click")
                Router.openSopShopList(viewHolder.itemView.context, data.storeName)
            }
            itemClickListener?.invoke()
        }
    }

    override fun areItemsTheSame(cell: BaseRecyclerCell<*, *>?): Boolean {
        return cell is NewShopCell && data.storeUuid == cell.data.storeUuid
    }

    /**
     * The count is parsed with toIntIgnoreException, and 100 or more is replaced by the
     * large_than_99 string. For example, "150" becomes that string, while "7" stays as
     * data.activityCount. A null count becomes "0". Only the last character of the formatted text
     * gets the size and colour spans.
     */
    private fun formatCountStyle(count:String?) : SpannableString{
        // The true flag makes 8 a dip size rather than pixels.
        val sizeSpan = AbsoluteSizeSpan(8, true)
        val foregroundColorSpan = ForegroundColorSpan(R.color.tc3.toColor())
        val countNum = count.toIntIgnoreException()
        val countStr = if(countNum >= 100){
            R.string.large_than_99.toResourceString()
        } else {
            data.activityCount
        }
        val str = R.string.format_shop_activity_count.toResourceString(countStr ?: "0")


        val spannableString = SpannableString(str)
        spannableString.setSpan(sizeSpan, spannableString.length-1, spannableString.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(foregroundColorSpan, spannableString.length-1, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * The whole "all" string is coloured tc3, with no size span, unlike the count style.
     */
    private fun formatAllStyle() : SpannableString{
        val str = R.string.all.toResourceString()
        val spannableString = SpannableString(str)
        spannableString.setSpan(ForegroundColorSpan(R.color.tc3.toColor()), 0, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    override fun getType(): Int {
        return 0
    }
}
