/*
 * Shows subscribed categories and other categories as one flat RecyclerView list: a title row at
 * position 0, the subscribed items, a second title at subList.size + 1, then the other items. In
 * edit mode a tap hands the row to CategoryViewAnimator, which moves it between the two lists and
 * then refreshes both titles. Outside edit mode a tap emits the category uuid through Apollo and
 * closes the activity. Long press switches into edit mode, and drag reordering arrives through the
 * IItemTouchHelperAdapter callbacks, limited to subscribed items. Tap handling needs the
 * RecyclerView captured in onAttachedToRecyclerView.
 */
package com.dorravik.jyf.app.module.home.index.category

import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.MyClassificationInfo
import com.dorravik.jyf.app.module.home.index.CategoryViewAnimator
import com.dorravik.jyf.app.ui.helper.IItemTouchHelperAdapter
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.utils.SystemUtil
import com.lorsalix.apollo.core.Apollo
import unnamed.orEmpty
import unnamed.toResourceString

// View types: 4097 subscribed item, 4098 "all" title, 4099 other item, 4100 subscribed title
class CategoryAdapter(private val activity: CategoryActivity, private val onEditChangeCb: (()->Unit)?) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>(), IItemTouchHelperAdapter {

    /**
     * Order here is display order; getSubList returns this same list rather than a copy, so it
     * reflects drag reorders and animator moves.
     */
    private val subList = ArrayList<MyClassificationInfo>()

    private val unSublist = ArrayList<MyClassificationInfo>()

    /**
     * Starts true, so the screen opens in edit mode until onEditChange(false) is called.
     */
    private var isEdit = true

    private var mRecyclerView: RecyclerView? = null

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * A null argument becomes an empty list; the contents are copied, so later changes to the
     * caller's lists do not reach the adapter.
     */
    fun setData(subscribedList: List<MyClassificationInfo>?, unSubList: List<MyClassificationInfo>?) {
        subList.clear()
        unSublist.clear()
        subList.addAll(subscribedList ?: ArrayList())
        unSublist.addAll(unSubList ?: ArrayList())
        notifyDataSetChanged()
    }

    fun getSubList(): ArrayList<MyClassificationInfo> {
        return subList
    }

    override fun getItemCount(): Int {
        // The two title rows are always counted: with 3 subscribed and 5 other categories this
        // gives 10, and with both lists empty it gives 2.
        return subList.size.orEmpty(0) + unSublist.size.orEmpty(0) + 1 + 1
    }

    /**
     * Rebinds every row so the edit buttons and the drag hint follow the new mode; the stat event
     * fires only when entering edit mode.
     */
    fun onEditChange(isEdit: Boolean) {
        this.isEdit = isEdit
        notifyDataSetChanged()
        onEditChangeCb?.invoke()
        if (isEdit) {
            StatController.onEvent("classification_list_edit")
        }
    }

    fun getIsEdit(): Boolean {
        return isEdit
    }

    fun bindItem(holder: CategoryViewHolder, position: Int) {
        val type = getItemViewType(position)
        when (type) {
            4100 ->{
                holder.emptyTv?.text = R.string.no_subscribe.toResourceString()
                // The empty message is tied to the live subList size, which is why notifyTitles
                // rebinds this row after each move.
                holder.emptyTv?.visibility = if (subList.size ==0) View.VISIBLE else View.GONE

                // INVISIBLE rather than GONE keeps the title row the same height in both modes.
                holder.dragToSortTv?.visibility = if(isEdit) View.VISIBLE else View.INVISIBLE

                holder.textView?.text = R.string.subscribe_category.toResourceString()
            }

            4098 -> {
                holder.emptyTv?.text = R.string.no_category.toResourceString()
                holder.emptyTv?.visibility = if (unSublist.size == 0) View.VISIBLE else View.GONE

                holder.textView?.text = R.string.other_category.toResourceString()
            }

            4097 -> {
                // getAllList puts placeholders in the title slots, so the adapter position indexes
                // it directly; positions of this view type always hold a MyClassificationInfo.
                val c = getAllList()[position] as MyClassificationInfo
                holder.textView?.text = c.name
                holder.editBtn?.setImageResource(R.drawable.ic_removal_gray)
                holder.editBtn?.visibility = if (isEdit) View.VISIBLE else View.INVISIBLE

                holder.itemView.setOnClickListener {
                    if (isEdit) {
                        // Raised elevation draws the moving row above its neighbours, and the icon
                        // is switched to the one used by the other group before the move.
                        ViewCompat.setTranslationZ(holder.itemView, 1.0f)
                        holder.editBtn?.setImageResource(R.drawable.ic_add_red)
                        // Requires the adapter to be attached, since mRecyclerView is only set in
                        // onAttachedToRecyclerView.
                        CategoryViewAnimator.myToOther(mRecyclerView!!, this, holder, subList, unSublist) {
                            notifyTitles()
                        }
                    } else {
                        // c is the item bound at bind time, not looked up again at click time.
                        goHome(c.uuid)
                    }
                }
                setLongClick(holder)
            }

            4099 -> {
                val c = getAllList()[position] as MyClassificationInfo
                holder.textView?.text = c.name
                holder.editBtn?.setImageResource(R.drawable.ic_add_red)
                holder.editBtn?.visibility = if (isEdit) View.VISIBLE else View.INVISIBLE

                holder.itemView.setOnClickListener {
                    if (isEdit) {
                        ViewCompat.setTranslationZ(holder.itemView, 1.0f)
                        holder.editBtn?.setImageResource(R.drawable.ic_removal_gray)
                        CategoryViewAnimator.otherToMy(mRecyclerView!!, this, holder, subList, unSublist) {
                            notifyTitles()
                        }
                    } else {
                        goHome(c.uuid)
                    }
                }
                setLongClick(holder)
            }
        }
    }

    private fun goHome(uuid: String?) {
        // A null uuid is emitted as an empty string.
        Apollo.emit("UPDATE_CLASSIFICATION_ID", uuid ?: "")
        ActivityUtils.finishActivity(activity)
        activity.overridePendingTransition(R.anim.holder, R.anim.slide_top_out)
    }

    /**
     * Both title rows are rebound so their empty messages match the new sizes; the second title's
     * position uses the updated size, e.g. moving one item into a 2-item subList rebinds position
     * 4.
     */
    private fun notifyTitles() {
        notifyItemChanged(0)
        notifyItemChanged(subList.size + 1)
    }

    /**
     * In edit mode the listener returns false, leaving the long press unconsumed.
     */
    private fun setLongClick(holder: CategoryViewHolder) {
        holder.itemView.setOnLongClickListener {
            if (!isEdit) {
                holder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                onEditChange(true)
                SystemUtil.vibrate(holder.itemView.context, 50L)
                return@setOnLongClickListener true
            }

            false
        }
    }

    /**
     * Rebuilt on every call, with placeholder strings standing in for the two title rows.
     */
    private fun getAllList(): ArrayList<Any>{
        val list = ArrayList<Any>()
        list.add("")
        list.addAll(subList)
        list.add("")
        list.addAll(unSublist)
        return list
    }

    /**
     * With 2 subscribed items: 0 gives 4100, 1 and 2 give 4097, 3 gives 4098, and 4 onward give
     * 4099.
     */
    override fun getItemViewType(position: Int): Int =
        when {
            position == 0 -> 4100
            position == subList.size + 1 -> 4098
            position > 0 && position < subList.size + 1 -> 4097
            else -> 4099
        }

    fun inflateViewHolder(viewGroup: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = when (viewType) {
            4100 -> LayoutInflater.from(viewGroup.context).inflate(R.layout.c_category_title, viewGroup, false)
            4097 -> LayoutInflater.from(viewGroup.context).inflate(R.layout.c_category_item, viewGroup, false)
            4098 -> LayoutInflater.from(viewGroup.context).inflate(R.layout.c_category_all_title, viewGroup, false)
            4099 -> LayoutInflater.from(viewGroup.context).inflate(R.layout.c_category_item, viewGroup, false)
            else -> LayoutInflater.from(viewGroup.context).inflate(R.layout.c_category_item, viewGroup, false)
        }

        return CategoryViewHolder(view, viewType)
    }

    override fun onViewMoved(oldPosition: Int, newPosition: Int): Boolean {

        // A target beside a subscribed item also counts, so the first title and the second title
        // next to the last subscribed item are valid drop spots; with an empty subList nothing can
        // move.
        val canMove = when {
            getItemViewType(newPosition) == 4097 -> true
            getItemViewType(newPosition - 1) == 4097 -> true
            getItemViewType(newPosition + 1) == 4097 -> true

            else -> false
        }

        // Only drags starting from a subscribed item are applied. Both positions are shifted by
        // one to index subList; a title target stands for the subscribed item next to it.
        if (getItemViewType(oldPosition) == 4097 && canMove) {
            // Example with 3 subscribed items: dragging position 2 onto the second title at 4
            // clamps to 3, so index 1 is removed and reinserted at index 2.
            val toPosition = newPosition.coerceIn(1, subList.size)
            subList.add(toPosition - 1, subList.removeAt(oldPosition - 1))
            // The clamped position is reported so the adapter's view of positions matches subList.
            notifyItemMoved(oldPosition, toPosition)
            return true
        }
        return false
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
        val layoutManager = recyclerView.layoutManager

        if (layoutManager is GridLayoutManager) {

            // Title rows span the whole grid row; item rows take one cell. This is set only for a
            // GridLayoutManager.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (getItemViewType(position)) {
                        4100 -> layoutManager.spanCount
                        4098 -> layoutManager.spanCount

                        else -> 1
                    }
                }
            }
        }

    }

    /**
     * Swipes change nothing.
     */
    override fun onViewSwiped(position: Int) {
    }

    override fun itemCanDrag(position: Int): Boolean {
        // Drag starts only in edit mode and only from subscribed items, which matches what
        // onViewMoved will apply.
        return isEdit && getItemViewType(position) == 4097
    }

    /**
     * Only the views present in each layout are looked up; the rest stay null, which is why
     * bindItem uses safe calls.
     */
    inner class CategoryViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView? = null
        var editBtn: ImageView? = null
        var dragToSortTv: TextView? = null
        var emptyTv: TextView? = null
        init {
            when (viewType) {
                4098 -> {
                    textView = itemView.findViewById(R.id.tv_category_all_title)
                    emptyTv = itemView.findViewById(R.id.tv_all_empty)
                }
                4100 ->  {
                    textView = itemView.findViewById(R.id.tv_category_title)
                    dragToSortTv = itemView.findViewById(R.id.tv_drag_to_sort)
                    emptyTv = itemView.findViewById(R.id.tv_empty)
                }
                else -> {
                    textView = itemView.findViewById(R.id.tv_category_name)
                    editBtn = itemView.findViewById(R.id.iv_add_or_remove)
                }
            }
        }
    }
}
