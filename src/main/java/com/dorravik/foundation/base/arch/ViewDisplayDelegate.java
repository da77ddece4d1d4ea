package com.dorravik.foundation.base.arch;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shows a page's transient states: loading dialog, failure message, empty state.
 */
public interface ViewDisplayDelegate {
    /**
     * Called before any other method; BaseFragment calls it after the disposable manager's init.
     */
    void init(Context context, DisposableManager disposableManager);

    void showSuccess();

    /**
     * cancelCallBack runs when the user cancels the dialog.
     */
    void showLoadingDialog(String msg, Function0<Unit> cancelCallBack, boolean needDimBehind);

    void dismissLoadingDialog();

    void updateLoadingMsg(String msg);

    void showEmpty(Integer iconRes, String emptyText);

    void showFailed(String failedReason);

    String getResString(int resId, Object... formatArgs);

    Context getContext();
}
