/*
 * Shows one shop's detail page. initPage caps the name and region widths, sets up the toolbar, and
 * wraps the scroll view in a CommonPageDelegate whose retry repeats the request. It then asks the
 * presenter for the shop with uuid. The three ShopDetailView methods switch that delegate between
 * loading, data and error layouts, and showShopDetail fills the texts, aptitude link and assurance
 * items from ShopDetailData.
 */
package com.dorravik.jyf.app.module.shop.detail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.flexbox.FlexboxLayout
import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.foundation.base.arch.CommonPageDelegate
import com.dorravik.foundation.base.arch.injectCommonLayout
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AssuranceEntity
import com.dorravik.jyf.app.entity.OrderAssuranceResp
import com.dorravik.jyf.app.entity.ShopDetailData
import com.dorravik.jyf.app.manager.ChannelManager
import com.dorravik.jyf.app.module.appdialog.AssurancePlanDialog
import com.dorravik.robot.R as RobotR
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.f_shop_detail.*
import unnamed.dpToPx
import unnamed.toResourceString

class ShopDetailFragment : BaseFragment(), ShopDetailView {

    /**
     * Shop identifier, to be set before initPage runs; a null value is sent to the presenter as an
     * empty string.
     */
    var uuid: String? = null

    private lateinit var commonPage: CommonPageDelegate

    private val presenter: ShopDetailPresenter by lazy {
        ShopDetailPresenter(this)
    }

    override fun getLayoutId(): Int = R.layout.f_shop_detail

    override fun initPage() {
        // Each label is capped at 47% of the screen width: a 1080 px wide screen gives 507.6,
        // truncated to 507 px.
        tv_shop_name.maxWidth = (DisplayUtil.getScreenWidth(context!!) * 0.47F).toInt()
        tv_region.maxWidth = (DisplayUtil.getScreenWidth(context!!) * 0.47F).toInt()
        initToolbar()

        // the retry action reloads the shop detail
        commonPage = scrollView.injectCommonLayout(false, null, null, { presenter.getShopDetail(uuid ?: "") })
        // commonPage is assigned just above, so the lateinit delegate is ready for any view
        // callback this request triggers.
        presenter.getShopDetail(uuid ?: "")
    }

    private fun initToolbar() {
        // Needs the fragment view to exist already; the toolbar ids come from the robot module's
        // resources.
        val toolbar = view!!.findViewById<Toolbar>(RobotR.id.toolbar)
        toolbar.findViewById<TextView>(RobotR.id.toolbar_title).text = R.string.title_shop_detail.toResourceString()
        toolbar.setNavigationIcon(R.drawable.ic_left_back_black)
        toolbar.setNavigationOnClickListener {
            ActivityUtils.finish(this)
        }
    }

    override fun showShopDetail(data: ShopDetailData?) {
        tv_shop_name.text = data?.name
        tv_region.text = data?.provinceName + data?.cityName
        // A missing or blank description shows a placeholder string instead.
        tv_shop_intro.text = if (data?.description.isNullOrBlank()) {
            R.string.shop_description_empty.toResourceString()
        } else {
            data?.description
        }
        // The aptitude entry opens the photo viewer at index 0 only when a URL is present.
        if (!data?.aptitudeUrl.isNullOrEmpty()) {
            tv_company_aptitude.setOnClickListener {
                Router.openPhotoView(context, data?.aptitudeUrl, 0, false)
            }
        }
        // Assurance items appear only on the IS_BBC channel with non-null data and a non-empty
        // list; otherwise the whole block is hidden.
        if (ChannelManager.IS_BBC && data != null && !data.buyerAssurance.isNullOrEmpty()) {
            // Clears earlier items so that a repeated call, such as one after a retry, does not
            // stack duplicates.
            fl_assurance_item.removeAllViews()
            data.buyerAssurance?.forEach {
                val view = TextView(context)
                //设置文字内容
                view.text = it.name
                //设置FlexboxLayout布局参数（重要，不设置控件显示不出来）
                val params1 = FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params1.setMargins(0, 0, 10.dpToPx(), 0)
                view.layoutParams = params1
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_mark, 0, 0, 0)
                view.compoundDrawablePadding = 2.dpToPx()
                fl_assurance_item.addView(view)
            }
            ll_assurance_wrap.setOnClickListener {
                // The dialog gets each assurance as an AssuranceEntity carrying its name and
                // description, plus the shop detail title string.
                AssurancePlanDialog(context!!, OrderAssuranceResp(data.buyerAssurance?.map {
                    AssuranceEntity(null, it.name, it.description)
                }, null), R.string.title_shop_detail.toResourceString()).show()
            }
            ll_assurance_wrap.visibility = View.VISIBLE
        } else {
            ll_assurance_wrap.visibility = View.GONE
        }
        // Runs on every call, even when data is null.
        commonPage.showDataLayout()
    }

    override fun showError(error: Throwable?) {
        // The message and the retry text both come from the same throwable; retrying runs the
        // lambda given to injectCommonLayout.
        commonPage.showErrorLayout(error.throwableToString(),error.throwableToStringForRetry())
    }

    override fun showLoading() {
        commonPage.showLoadingLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
