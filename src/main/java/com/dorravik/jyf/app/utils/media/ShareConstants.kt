/*
 * Each action string is the app's package name plus a suffix, computed once when these top-level
 * properties are first initialized.
 */
package com.dorravik.jyf.app.utils.media

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.ActivityUtils as AppUtils

var NEW_VERSION_CIRCLE_ACTION= "${AppUtils.getPackageName(Foundation.getAppContext())}.NEW_VERSION_CIRCLE"

var ACTION_CUSTOM_WECHAT_FRIENDS = "${AppUtils.getPackageName(Foundation.getAppContext())}.CUSTOM_WECHAT_FRIENDS"

var ACTION_CUSTOM_WECHAT_CIRCLE = "${AppUtils.getPackageName(Foundation.getAppContext())}.CUSTOM_WECHAT_CIRCLE"
