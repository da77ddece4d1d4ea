package com.dorravik.jyf.app.module.onekeyforward

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.coreutil.rx.getShowToast
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.foundation.skeleton.network.HostConfig
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.R
import com.dorravik.jyf.app.api.IUserApi
import com.dorravik.jyf.app.database.db.UserDatabase
import com.dorravik.jyf.app.database.entity.Activity
import com.dorravik.jyf.app.entity.BrandEntryVo
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.entity.OnekeyForwardReq
import com.dorravik.jyf.app.module.batchforward.ActivityAddPriceTypeEnum
import com.dorravik.jyf.app.module.forward.ForwardDefaults
import com.dorravik.jyf.app.module.forward.ForwardOrderSettingItem
import com.dorravik.jyf.app.module.forward.ForwardUtil
import com.dorravik.jyf.app.module.forward.IForwardApi
import com.dorravik.jyf.app.module.forward.cells.ForwardOrderSettingCell
import com.dorravik.jyf.app.module.forward.cells.ForwardPriceInputCell
import com.dorravik.jyf.app.module.home.index.brandentry.BrandEntryView
import com.dorravik.jyf.app.utils.media.ShareEntity
import com.dorravik.jyf.app.utils.media.ShareStrategyType
import com.dorravik.jyf.app.utils.media.UrlEntity
import com.dorravik.share.ShareDialog
import com.dorravik.utils.Router
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.f_onekey_forward.*

/**
 * 一键转发: shares one link to all goods of an activity, with the add-on price, the customer
 * order settings and the title chosen here (kept per activity for the next time).
 */
class OnekeyForwardFragment : BaseFragment() {

    var activityId: String? = null
    var brandName: String? = null
    var source: String? = null
    var categoryName: String? = null

    private var activityEntity: Activity? = null
    private var goods: List<BrandGoodsVo> = emptyList()
    private var customerOrderActive = ForwardDefaults.defaultCustomerOrderActive()
    private var showContacts = ForwardDefaults.defaultShowMyContacts()
    private var enableAddAddress = ForwardDefaults.defaultEnableFillAddress()

    override fun getLayoutId(): Int = R.layout.f_onekey_forward

    override fun initPage() {
        initToolbar()
        brand_name_tv.text = brandName
        forward_tv.isEnabled = false
        forward_tv.setOnClickListener { forward() }
        contacts_layout.setOnClickListener { Router.openShareContact(activity) }
        open_order_switch.setOnCheckedChangeListener { _, isChecked ->
            customerOrderActive = isChecked
            (order_setting_list.adapter as? ItemAdapter<*, *>)?.items?.forEach {
                (it as? ForwardOrderSettingCell)?.changeEnable(isChecked)
            }
        }

        (layout_brand_entry as BrandEntryView).setNeedOpenNewPage(false)
        (layout_brand_entry as BrandEntryView).doInit(childFragmentManager)
        (layout_brand_entry as BrandEntryView).setSource(ResourceUtil.getString(R.string.onekey_forward))
        (layout_brand_entry as BrandEntryView).setInitActivityId(activityId)
        (layout_brand_entry as BrandEntryView).showSelectStatus(true)
        (layout_brand_entry as BrandEntryView).noNeedShowPreView()
        (activity as BaseActivity).addBackPressHandler { (layout_brand_entry as? BrandEntryView)?.handleBackPress() == true }

        load(activityId.orEmpty())
    }

    override fun onResume() {
        super.onResume()
        // Back from the contact page, the row shows whether the contact is complete.
        disposableManager.addDisposable(RetrofitServiceManager.create(IUserApi::class.java)
            .getMemberForwardInfo()
            .async()
            .netSubscribe({
                val incomplete = it.forwardInfo?.isNotComplete() == true
                contacts_layout?.showRedDot(incomplete)
                contacts_layout?.setContentText(ResourceUtil.getString(if (incomplete) R.string.contacts_incomplete else R.string.edit))
            }, {}))
    }

    private fun initToolbar() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar.findViewById<TextView>(R.id.toolbar_title).text = ResourceUtil.getString(R.string.onekey_forward)
        toolbar.setNavigationIcon(R.drawable.ic_left_back_black)
        toolbar.setNavigationOnClickListener { ActivityUtils.finishFragment(this) }
        toolbar.findViewById<ImageView>(R.id.toolbar_right_iv).apply {
            setImageResource(R.drawable.ic_brand_black)
            setOnClickListener { (layout_brand_entry as BrandEntryView).doOpen() }
        }
    }

    /**
     * 品牌入口里选了另一个活动
     */
    fun onBrandEntryClick(vo: BrandEntryVo) {
        activityId = vo.activityUuid
        brandName = vo.name
        brand_name_tv?.text = brandName
        (layout_brand_entry as? BrandEntryView)?.doClose()
        load(activityId.orEmpty())
    }

    private fun load(activityId: String) {
        forward_tv.isEnabled = false
        disposableManager.addDisposable(OnekeyForwardModel.forceRefresh(activityId)
            .checkException()
            .map { it to UserDatabase.getDatabase().activityDao().getByActivityId(activityId) }
            .async()
            .autoLoading(viewDisplay)
            .subscribe({ (data, entity) ->
                goods = data.list.orEmpty()
                data.activity?.brandName?.let {
                    brandName = it
                    brand_name_tv?.text = it
                }
                showSettings(entity)
            }, getShowToast()))
    }

    private fun showSettings(entity: Activity?) {
        activityEntity = entity
        goods_count_tv.text = ResourceUtil.getString(R.string.onekey_goods_count, goods.size)
        title_et.setText(entity?.onekeyCustomTitle ?: brandName)

        // The saved type is checked with its saved amount; the other inputs start at 10.
        val savedType = entity?.onekeyIncreaseType?.let { ActivityAddPriceTypeEnum.valueOf(it) } ?: ActivityAddPriceTypeEnum.none
        add_price_list.setDatas(listOf(ActivityAddPriceTypeEnum.none, ActivityAddPriceTypeEnum.custom, ActivityAddPriceTypeEnum.custom_absolute).map {
            val price = if (it == savedType) entity?.onekeyIncreasePrice?.toInt() ?: 10 else 10
            ForwardPriceInputCell(it, it == savedType, price)
        })

        customerOrderActive = entity?.onekeyCustomerOrderActive ?: customerOrderActive
        showContacts = entity?.onekeyShowContacts ?: showContacts
        enableAddAddress = entity?.onekeyEnableAddAddress ?: enableAddAddress
        open_order_switch.isChecked = customerOrderActive
        order_setting_list.setDatas(listOf(ForwardOrderSettingItem.SHOW_CONTACTS, ForwardOrderSettingItem.ENABLE_FILL_ADDRESS).map {
            ForwardOrderSettingCell(it, customerOrderActive, if (it == ForwardOrderSettingItem.SHOW_CONTACTS) showContacts else enableAddAddress) { item, isChecked ->
                if (item == ForwardOrderSettingItem.SHOW_CONTACTS) {
                    showContacts = isChecked
                } else {
                    enableAddAddress = isChecked
                }
            }
        })
        forward_tv.isEnabled = goods.isNotEmpty()
    }

    /**
     * Saves the settings for the activity, asks for the link and shares it.
     */
    private fun forward() {
        val priceCell = (add_price_list.adapter as? ItemAdapter<*, *>)?.items?.filterIsInstance<ForwardPriceInputCell>()?.firstOrNull { it.isSelected() }
        val increaseType = priceCell?.item ?: ActivityAddPriceTypeEnum.none
        val increasePrice = priceCell?.getAddPrice()?.toDouble()
        if (increaseType != ActivityAddPriceTypeEnum.none && increasePrice == null) {
            ToastHelper.showToastWithGravity(R.string.please_set_add_price)
            return
        }
        val activityId = activityId.orEmpty()
        val title = title_et.text.toString().trim().ifEmpty { brandName.orEmpty() }
        val now = System.currentTimeMillis()
        val entity = activityEntity?.copy(onekeyIncreaseType = increaseType.name, onekeyIncreasePrice = increasePrice, updateDate = now,
            onekeyCustomerOrderActive = customerOrderActive, onekeyShowContacts = showContacts, onekeyEnableAddAddress = enableAddAddress, onekeyCustomTitle = title)
            ?: Activity(activityId, null, null, null, increaseType.name, increasePrice, now, now, null,
                customerOrderActive, showContacts, enableAddAddress, title)
        val req = OnekeyForwardReq(activityId, goods.filter { !it.isSoldout }.mapNotNull { it.id }, increaseType.name, increasePrice,
            customerOrderActive, showContacts, enableAddAddress, title)

        disposableManager.addDisposable(Flowable.fromCallable { UserDatabase.getDatabase().activityDao().insert(entity) }
            .flatMap { RetrofitServiceManager.create(IForwardApi::class.java).forward(req) }
            .checkException()
            .async()
            .autoLoading(viewDisplay)
            .subscribe({
                activityEntity = entity
                val url = "${HostConfig.getH5HostUrl()}activityShare/index.html?linkUuid=${it.linkUuid.orEmpty()}"
                ShareDialog(requireContext(), ShareStrategyType.URL, ShareEntity(
                    urlEntity = UrlEntity(requireContext(), url, title, ResourceUtil.getString(R.string.onekey_goods_count, req.itemIds.orEmpty().size))
                )).show()
                ForwardUtil.emitStatistics("forwardCnt" to 1, "forwardItemCnt" to req.itemIds.orEmpty().size)
            }, getShowToast()))
    }
}
