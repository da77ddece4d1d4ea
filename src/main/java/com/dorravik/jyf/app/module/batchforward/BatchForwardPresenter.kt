package com.dorravik.jyf.app.module.batchforward

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.jyf.app.database.db.UserDatabase
import com.dorravik.jyf.app.database.entity.Activity
import com.dorravik.jyf.app.database.entity.Item
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.entity.BrandListData
import com.dorravik.jyf.app.module.forward.ForwardBatchAction
import io.reactivex.Flowable

/**
 * 批量分享: loads an activity's goods with its saved settings and the goods already forwarded,
 * keeps the checked goods (at most nine) and forwards them in one share.
 */
class BatchForwardPresenter(ui: IBatchForward) : BasePresenter<IBatchForward>(ui), IBatchForwardCell {

    companion object {
        /**
         * 一次最多转发的商品数, the pictures WeChat takes at once
         */
        const val MAX_FORWARD_COUNT = 9
    }

    private val model = BatchForwardModel()

    /**
     * 已勾选的商品
     */
    var checkedList = ArrayList<BatchForwardCell>()
        /**
         * Callers cannot replace the list, but they can still change its contents.
         */
        private set

    /**
     * Checked goods from a saved page, checked again once the goods are shown.
     */
    private var recoverCheckedList: List<BatchForwardCell>? = null

    private var activityId: String? = null
    private var activityVo: BrandCardVo? = null
    private var activityEntity: Activity? = null
    private var forwardedIds: Set<String> = emptySet()
    private var cells: List<BatchForwardCell> = emptyList()

    fun getActivity(): BrandCardVo? = activityVo

    fun getActivityEntity(): Activity? = activityEntity

    fun setActivityEntity(activity: Activity?) {
        activityEntity = activity
        ui.activityEntityChange(activity)
    }

    fun setRecoverCheckedList(list: ArrayList<BatchForwardCell>?) {
        recoverCheckedList = list
    }

    /**
     * Loads the activity unless it is the one shown; a cache of the last 24 hours is shown first.
     */
    fun refreshIfNeed(activityId: String) {
        // The same activity with goods already shown loads nothing. An empty list always reloads.
        if (activityId == this.activityId && cells.isNotEmpty()) {
            return
        }
        load(activityId, model.fetchDataIfRefresh(activityId))
    }

    fun forceRefresh(activityId: String) {
        load(activityId, model.fetchDataForceRefresh(activityId))
    }

    private fun load(activityId: String, goods: Flowable<BrandListData<BrandGoodsVo>>) {
        ui.refreshStart()
        addDisposable(goods
            .map { data ->
                val database = UserDatabase.getDatabase()
                // The saved settings and the forwarded ids are read again for every emission, so
                // each one shows current values.
                Triple(data, database.activityDao().getByActivityId(activityId), database.itemDao().getSharedBatchItems(activityId).map { it.id }.toSet())
            }
            .async()
            .subscribe({ (data, entity, forwarded) ->
                showGoods(activityId, data, entity, forwarded)
            }, {
                // The refresh is ended before the error is shown.
                ui.refreshComplete()
                ui.showError(it)
            }, {
                // Only completion ends the refresh. Each emitted value just updates the list, so
                // the cache and the fresh data can both pass through showGoods.
                ui.refreshComplete()
            }))
    }

    private fun showGoods(activityId: String, data: BrandListData<BrandGoodsVo>, entity: Activity?, forwarded: Set<String>) {
        // Set before the list is shown, so isForwarded already matches the new activity.
        this.activityId = activityId
        activityVo = data.activity
        forwardedIds = forwarded
        ui.showBrandName(data.activity?.brandName.orEmpty())
        setActivityEntity(entity)

        // When the response has no activity, the cells still get a card that carries this uuid.
        val card = data.activity ?: BrandCardVo(uuid = activityId)
        cells = data.list.orEmpty().map { BatchForwardCell(card, it, this) }
        // Checks survive a reload of the same goods; another activity's goods start unchecked.
        val checkedIds = (recoverCheckedList ?: checkedList).map { it.data.second.id }.toSet()
        // Saved checks are applied only once.
        recoverCheckedList = null
        // List order is kept, goods that cannot be checked are dropped, and at most 9 remain. For
        // example, 12 saved checks keep the first 9 in list order.
        checkedList = ArrayList(cells.filter { it.data.second.id in checkedIds && isSelectable(it.data.second) }.take(MAX_FORWARD_COUNT))

        if (cells.isEmpty()) {
            ui.showEmpty(data.message.orEmpty())
        } else {
            ui.updateList(cells)
            // Scrolls to the first good not yet forwarded. The index is -1 when all of them are.
            ui.scrollToPos(cells.indexOfFirst { !isForwarded(activityId, it.data.second.id.orEmpty()) })
        }
        ui.onCheckedCountChange(checkedList.size, selectableCount())
    }

    /**
     * 转发勾选的商品, with the activity's saved picture and price settings
     */
    fun forward() {
        // Nothing happens until both the saved row and the activity card are loaded.
        val entity = activityEntity ?: return
        val card = activityVo ?: return
        val goods = checkedList.map { it.data.second }
        if (goods.isEmpty()) {
            return
        }
        // With no saved setting, merged_image is used. A name that matches no constant makes
        // valueOf throw.
        val imageSetting = entity.imageSetting?.let { ActivityImageSettingEnum.valueOf(it) } ?: ActivityImageSettingEnum.merged_image
        ForwardBatchAction(goods, imageSetting.toPictureShareStrategy(), entity, ui.viewDisplay.context, card, ui.viewDisplay) {
            onForwarded(entity, goods)
        }.invoke()
    }

    /**
     * Marks the goods as forwarded in batch and clears the checks.
     */
    private fun onForwarded(entity: Activity, goods: List<BrandGoodsVo>) {
        val activityId = entity.activityUUID
        addDisposable(Flowable.fromCallable {
            val itemDao = UserDatabase.getDatabase().itemDao()
            // One timestamp is used for every good in this share.
            val now = System.currentTimeMillis()
            itemDao.insertItems(goods.map {
                // An existing row keeps its other fields. A good with no row gets a new one.
                itemDao.getItem(activityId, it.id)?.copy(isSharedBatch = true, increasePrice = entity.increasePrice, updateDate = now)
                    ?: Item(it.id.orEmpty(), activityId, it.activityItemNo, false, true, entity.increasePrice, now, now)
            })
            // The full forwarded set is read back, so goods forwarded earlier are included.
            itemDao.getSharedBatchItems(activityId).map { it.id }.toSet()
        }
            .async()
            .subscribe({
                forwardedIds = it
                // Checks are cleared only after the write succeeds. If it fails, they stay.
                checkedList.clear()
                ui.onCheckedCountChange(0, selectableCount())
                ui.notifyChange()
            }, {
                it.printStackTrace()
            }))
    }

    /**
     * A sold-out good can be checked only before the sale starts.
     */
    private fun isSelectable(goods: BrandGoodsVo): Boolean = !(goods.isSoldout && isOnSale())

    private fun selectableCount(): Int = cells.count { isSelectable(it.data.second) }

    override fun isForwarded(activityId: String, itemId: String): Boolean {
        // Ids count only for the activity now shown.
        return activityId == this.activityId && itemId in forwardedIds
    }

    override fun isMaxSelected(): Boolean = checkedList.size >= MAX_FORWARD_COUNT

    override fun isOnSale(): Boolean {
        // An activity with no start time counts as 0, so it counts as on sale.
        return (activityVo?.startTimeInMillisecond ?: 0L) <= System.currentTimeMillis()
    }

    override fun isSelected(goods: BrandGoodsVo): Boolean = checkedList.any { it.data.second.id == goods.id }

    override fun onSelectChanged(goods: BrandGoodsVo, checked: Boolean) {
        if (checked) {
            // Adding here guards only against duplicates. The cap is exposed through
            // isMaxSelected.
            if (!isSelected(goods)) {
                // The cell stored is the one from the current list. An id that is not in the list
                // is ignored.
                cells.firstOrNull { it.data.second.id == goods.id }?.let { checkedList.add(it) }
            }
        } else {
            // Matched by id, so any cell of that good is removed.
            checkedList.removeAll { it.data.second.id == goods.id }
        }
        ui.onCheckedCountChange(checkedList.size, selectableCount())
    }
}
