/*
 * Binds one export-list row as a recycler cell and acts as the view that StatementCellPresenter
 * reports back to. Creating and binding the row go through a StatementAdapterDelegate that holds
 * the presenter, so actions in the row reach the presenter. The presenter's network results come
 * back through onGenerated and onGetUrl. Display, disposable and Apollo handles are borrowed from
 * the host BaseUi, so requests and loading indicators belong to that host.
 */
package com.dorravik.jyf.app.module.buyertool

import android.view.ViewGroup
import com.dorravik.foundation.base.arch.ApolloBinderManager
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.arch.DisposableManager
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.component.commonpager.ICommonPager
import com.dorravik.foundation.coreutil.rx.RequestMapper
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ExportListItem
import com.dorravik.jyf.app.entity.GenStatementResp
import com.dorravik.jyf.app.entity.GetStatementUrlResp
import com.dorravik.jyf.app.module.forward.ProductForwarder
import com.dorravik.utils.Router

class StatementCell(vo: ExportListItem, val ui: BaseUi) :
    BaseRecyclerCell<ExportListItem, StatementAdapterDelegate.StatementViewHolder>(vo), IStatementCellView {
    /**
     * These are lazy, so the host's handle is read on first use, not at construction; commonPager
     * below is instead copied once when the cell is built.
     */
    override val viewDisplay: ViewDisplayDelegate by lazy { ui.viewDisplay }
    override val disposableManager: DisposableManager by lazy { ui.disposableManager }
    override val apolloManager: ApolloBinderManager by lazy { ui.apolloManager }
    override var commonPager: ICommonPager? = ui.commonPager

    /**
     * This must be declared before mDelegate, because the delegate is built from this presenter,
     * which takes this cell as its view.
     */
    private val mPresenter = StatementCellPresenter(this)
    private val mDelegate = StatementAdapterDelegate(mPresenter)

    override fun createViewHolder(parent: ViewGroup): StatementAdapterDelegate.StatementViewHolder {
        return mDelegate.onCreateViewHolder(parent, getType())
    }

    override fun onBindViewHolder(viewHolder: StatementAdapterDelegate.StatementViewHolder) {
        mDelegate.onBindData(true, mData, viewHolder, viewHolder.adapterPosition)
    }

    /**
     * Every item reports 0, and the same value goes to the delegate when holders are created.
     */
    override fun getType(): Int {
        return 0
    }

    override fun onGenerated(fileName: String?, genStatementResq: GenStatementResp) {
        // All five fields are overwritten from titleInfo, so a null titleInfo clears each of them
        // to null before the row is redrawn.
        val data = mData
        data.orderItemCount = genStatementResq.titleInfo?.orderItemCount
        data.totalPayAmount = genStatementResq.titleInfo?.totalPayAmount
        data.lastUpdateTime = genStatementResq.titleInfo?.lastUpdateTime
        data.status = genStatementResq.titleInfo?.status
        data.reGenerateFlag = genStatementResq.titleInfo?.reGenerateFlag
        refresh(mData)
        ToastHelper.showToast(R.string.generating_statement_hint)

    }

    override fun onGetUrl(fileName: String?, resp: GetStatementUrlResp) {
        val url = resp.downLoadUrl
        // A null download URL ends here silently, and if the downloaded file cannot be turned into
        // a URL, no viewer opens.
        if (url != null) {
            // download the file, then open the local copy
            ProductForwarder.downloadFile(viewDisplay.context, url, disposableManager,
                viewDisplay) {file ->
                RequestMapper.toURLIgnoreException(file)?.let { url ->
                    Router.openDocumentExplorer(viewDisplay.context, url.toString(), file.name)
                }
            }
        }
    }


}
