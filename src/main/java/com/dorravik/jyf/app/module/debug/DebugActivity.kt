package com.dorravik.jyf.app.module.debug

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper
import com.dorravik.foundation.coreutil.ui.showToast
import com.dorravik.foundation.skeleton.network.HostConfig
import com.dorravik.foundation.skeleton.network.netpolicy.INetPolicyFactory
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.a_debug.*
import unnamed.toResourceString

/**
 * 调试页：切换接口环境（环境和自定义接口地址，HostConfig 读取），查看日志，OSS 上传测试
 */
class DebugActivity : BaseAppActivity() {

    /**
     * Order of the radio buttons. RELEASE_ENV is also the fallback when nothing is saved or
     * nothing is checked.
     */
    private val envs = listOf(INetPolicyFactory.RELEASE_ENV, INetPolicyFactory.QA_ENV, INetPolicyFactory.DEV_ENV)

    override fun getLayoutId(): Int = R.layout.a_debug

    override fun getPageTitle(): String = R.string.debug_page.toResourceString()

    override fun initPage(savedInstanceState: Bundle?) {
        val sp = SharedPreHelper.instance
        val savedEnv = sp.getStringValue(HostConfig.KEY_NET_POLICY, INetPolicyFactory.RELEASE_ENV)
        envs.forEach { env ->
            val button = RadioButton(this).apply {
                // Buttons built in code get generated ids so that check() and checkedRadioButtonId
                // work for them.
                id = View.generateViewId()
                text = env
                // The tag carries the env name back to saveEnv.
                tag = env
            }
            rg_env.addView(button)
            if (env == savedEnv) {
                rg_env.check(button.id)
            }
        }
        // Empty when no custom address was saved.
        et_api_url.setText(sp.getStringValue(HostConfig.KEY_API_URL, ""))
        tv_current_url.text = HostConfig.getBaseUrl()
        btn_save.setOnClickListener { saveEnv() }
        tv_log_print.setOnClickListener { Router.openLogPrint(this) }
        tv_oss_test.setOnClickListener { Router.openOssTest(this) }
    }

    /**
     * 保存选中的环境和接口地址（空则用环境默认地址）；已建好的网络请求服务要重启应用后才用新地址
     */
    private fun saveEnv() {
        // checkedRadioButtonId is -1 when nothing is checked. findViewById then gives null, and
        // the release env is saved.
        val env = rg_env.findViewById<RadioButton>(rg_env.checkedRadioButtonId)?.tag as? String
                ?: INetPolicyFactory.RELEASE_ENV
        SharedPreHelper.instance.setStringValue(HostConfig.KEY_NET_POLICY, env)
        // Saved trimmed. An empty string means the env's default address is used.
        SharedPreHelper.instance.setStringValue(HostConfig.KEY_API_URL, et_api_url.text.toString().trim())
        // Read again after saving so the shown address reflects the new settings.
        tv_current_url.text = HostConfig.getBaseUrl()
        showToast(R.string.env_saved_restart)
    }
}
