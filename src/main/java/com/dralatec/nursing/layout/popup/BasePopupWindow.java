/*
 * Base for the app's popups. It makes the window full width and as tall as its content, and lets a
 * touch outside the window close it. It inflates a layout into mRootView so that subclasses can
 * look up child views with getView.
 */
package com.dralatec.nursing.layout.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 所有PopupWindow的基类
 * 
 */
public class BasePopupWindow extends PopupWindow {

    protected Context mContext;
    protected View mRootView;

    public BasePopupWindow(Context context) {
        mContext = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景后点击外部才能关闭
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    /**
     * 设置window的内容布局
     * 
     * @param resId layout id
     */
    protected void setContentView(int resId) {
        // The layout is inflated with no parent and kept in mRootView. This must run before any
        // getView call, because getView searches mRootView and would fail on null.
        mRootView = LayoutInflater.from(mContext).inflate(resId, null);
        setContentView(mRootView);
    }

    /**
     * 获取PopupWindow中的子View
     * 
     * @param id view id
     */
    @SuppressWarnings("unchecked")
    protected final <E extends View> E getView(int id) {
        // The cast is unchecked, so the caller's assignment fixes the type. A wrong type fails
        // with ClassCastException where the result is used.
        return (E) mRootView.findViewById(id);
    }

}
