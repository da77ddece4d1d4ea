/*
 * Runs the shared multimedia studio screen in video mode, with a limit of 9 items and a maximum
 * video duration of 60. When videos are selected, it hands their paths back to the calling
 * activity as the result and closes. It also sets up a full-screen window with no title bar before
 * the layout is applied.
 */
package com.dorravik.jyf.app.module.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.dorravik.camera.MultiMediaStudioActivity
import com.dorravik.camera.constant.CameraMode
import com.dorravik.foundation.coreutil.os.ActivityUtils
import java.util.ArrayList

/**
 * <pre>
 * desc:    相机类
</pre> *
 */
class CameraActivity : MultiMediaStudioActivity() {

    override fun getMode(): CameraMode = CameraMode.VIDEO

    /**
     * Backs getMaxNum. It is public and mutable, so it can be changed before the base class reads
     * the limit.
     */
    var mMaxNum = 9

    override fun getMaxVideoDuration(): Int {
                return 60
    }

    override fun getMaxNum(): Int = mMaxNum

    /**
     * 相机类不存在选中照片后操作
     */
    override fun onSelectedPhotoComplete(selectData: ArrayList<String?>?) {}

    /**
     * 选中视频回调，将选中视频路径回传
     */
    override fun onSelectedVideoComplete(selectData: ArrayList<String?>?) {
        // A null selection sets no result and leaves the screen open.
        if (null != selectData) {
            val bundle = Bundle()
            // The caller must read the path list from the "video" key, where it is stored as a
            // Serializable ArrayList.
            bundle.putSerializable("video", selectData)
            val intent = Intent()
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            ActivityUtils.finishActivity(this)
        }
    }

    override fun beforeSetLayout() {
        // Android requires window features to be requested before the content view is set, which
        // is why this runs in beforeSetLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun initPage(savedInstanceState: Bundle?) {
        super.initPage(savedInstanceState)
        setCurrentPageIndex(0)
    }

    companion object {
    }
}
