package com.dorravik.jyf.app.module.batchforward

import android.os.Bundle
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity

/**
 * 批量分享: hosts BatchForwardFragment for the activity uuid
 */
class BatchForwardActivity : BaseAppActivity() {

    var uuid: String? = null
    var name: String? = null
    var source: String? = null

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.batch_forward)

    override fun getLayoutId(): Int = R.layout.a_forward_fragment

    override fun initPage(savedInstanceState: Bundle?) {
        // A page restored by the system keeps its fragment, whose arguments hold the activity it
        // showed last (the brand may have been switched).
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_fragment) as? BatchForwardFragment
            ?: BatchForwardFragment().also {
                it.arguments = Bundle().apply {
                    putString(BatchForwardFragment.KEY_UUID, uuid)
                    putString(BatchForwardFragment.KEY_NAME, name)
                }
                // commit runs later. The fields below are set on the fragment object directly, so
                // they do not wait for it.
                supportFragmentManager.beginTransaction().add(R.id.fl_fragment, it).commit()
            }
        // These are read back from the arguments, so a restored fragment keeps its own activity
        // rather than this page's uuid.
        fragment.activityId = fragment.arguments?.getString(BatchForwardFragment.KEY_UUID)
        fragment.brandName = fragment.arguments?.getString(BatchForwardFragment.KEY_NAME)
        // source is not kept in the arguments, so it is set again from this page every time.
        fragment.source = source
    }
}
