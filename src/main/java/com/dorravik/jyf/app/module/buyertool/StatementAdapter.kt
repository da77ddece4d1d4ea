/*
 * Binds a list of exported statement items to a RecyclerView and handles the results of per-item
 * actions. Row creation and binding go to a StatementAdapterDelegate, which holds a
 * StatementCellPresenter built with this adapter as its cell view. The display, disposal and
 * Apollo services are taken from the hosting BaseUi. A generated statement puts its title info
 * into matching rows, and a fetched URL is downloaded and then opened in a document explorer.
 */
package com.dorravik.jyf.app.module.buyertool

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.base.arch.ApolloBinderManager
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.base.arch.DisposableManager
import com.dorravik.foundation.base.arch.ViewDisplayDelegate
import com.dorravik.foundation.component.commonpager.ICommonPager
import com.dorravik.foundation.coreutil.rx.RequestMapper
import com.dorravik.foundation.coreutil.ui.showToast
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ExportListItem
import com.dorravik.jyf.app.entity.GenStatementResp
import com.dorravik.jyf.app.entity.GetStatementUrlResp
import com.dorravik.jyf.app.module.forward.ProductForwarder
import com.dorravik.utils.Router
import java.util.ArrayList

class StatementAdapter(val ctx: Context, val data: ArrayList<ExportListItem>, val ui: BaseUi)
    : RecyclerView.Adapter<StatementAdapterDelegate.StatementViewHolder>(), IStatementCellView {

    override val viewDisplay: ViewDisplayDelegate by lazy { ui.viewDisplay }

    override val disposableManager: DisposableManager by lazy { ui.disposableManager }

    override val apolloManager: ApolloBinderManager by lazy { ui.apolloManager }

    /**
     * Read from the host once at construction, unlike the lazy properties above, so a later change
     * to ui.commonPager is not seen here.
     */
    override var commonPager: ICommonPager? = ui.commonPager

    private val mPresenter = StatementCellPresenter(this)
    private val mDelegate = StatementAdapterDelegate(mPresenter)

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: StatementAdapterDelegate.StatementViewHolder, position: Int) {
        mDelegate.onBindData(false, data[position], holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatementAdapterDelegate.StatementViewHolder {
        return mDelegate.onCreateViewHolder(parent, viewType)
    }

    // Replaces the items with the given file name by the generated title info
    override fun onGenerated(fileName: String?, genStatementResq: GenStatementResp) {
        data.forEachIndexed { index, exportListItem ->
            val fileNameId = exportListItem.fileName
            // Every row whose non-null name matches is replaced, so duplicate rows all update, and
            // a null fileName never matches.
            if (fileNameId != null && fileNameId == fileName && genStatementResq.titleInfo != null) {
                data[index] = genStatementResq.titleInfo
                notifyItemChanged(index)
            }
        }
        // The hint toast shows even when no row matched.
        showToast(R.string.generating_statement_hint)
    }

    override fun onGetUrl(fileName: String?, resp: GetStatementUrlResp) {
        // With no URL, nothing is downloaded and nothing is shown.
        if (resp.downLoadUrl != null) {
            ProductForwarder.downloadFile(ctx, resp.downLoadUrl, disposableManager, viewDisplay) { file ->
                RequestMapper.toURLIgnoreException(file)?.let {
                    Router.openDocumentExplorer(ctx, it.toString(), file.name)
                }
            }
        }
    }

}
