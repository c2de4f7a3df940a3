/*
 * Settings page that inflates setting_fragment and wires three setting panels to one
 * SettingClickListener and four share buttons to one ShareClickListener. It also registers
 * SettingObserver on the OBSERVER_LIST channel for as long as its view exists. The observer is
 * registered in onCreateView and unregistered in onDestroyView, so each created view has exactly
 * one registration. onPageShow and onPageHide report page start and end to the analytics agent
 * under the same page name.
 */
package com.zenbedor.ui.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbedor.listener.stub.NoOpCallback;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;
import com.zenbedor.ui.fragment.BaseFragment;

/**
 * 设置页 包括清除缓存 评分 关于软件 分享
 */
public class SettingFragment extends BaseFragment {

    /**
     * 调试标记
     */
    public static final String TAG = "SettingFragment";

    private View rootView = null;


    /**
     * Both listeners keep a reference to this fragment and dispatch on the clicked view's id, so a
     * single instance serves several views.
     */
    View.OnClickListener shareClickListener = new ShareClickListener(this);
    View.OnClickListener settingClickListener = new SettingClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                com.zenbedor.book.R.layout.setting_fragment,
                container, false);

        //注册清空缓存的监听器
        rootView.findViewById(com.zenbedor.book.R.id.clear_cache_panel)
                .setOnClickListener(settingClickListener);
        //注册评分的监听器
        rootView.findViewById(com.zenbedor.book.R.id.evaluate_panel)
                .setOnClickListener(settingClickListener);
        //注册软件信息页的监听器
        rootView.findViewById(com.zenbedor.book.R.id.about_panel)
                .setOnClickListener(settingClickListener);

        rootView.findViewById(com.zenbedor.book.R.id.my_rec_wx_tv).setOnClickListener(
                shareClickListener);
        rootView.findViewById(com.zenbedor.book.R.id.my_rec_qzone_tv).setOnClickListener(
                shareClickListener);
        rootView.findViewById(com.zenbedor.book.R.id.my_rec_qq_tv).setOnClickListener(
                shareClickListener);
        rootView.findViewById(com.zenbedor.book.R.id.my_rec_more_tv).setOnClickListener(
                shareClickListener);

        updateCacheSize();

        // Must be matched by the unregister in onDestroyView. The same settingObserver instance is
        // passed both times, so it can be found and removed.
        EventBus.getInstance().register(EventChannel.OBSERVER_LIST, settingObserver);

        if (ModuleRegistry.getUserManager().isLoggedIn()) {
        }

        return rootView;
    }


    void updateCacheSize() {
    }

    private NoOpCallback settingObserver = new SettingObserver(this);

    @Override
    public void onPageShow() {
        super.onPageShow();
        com.umeng.analytics.MobclickAgent.onPageStart("SettingFragment");
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        com.umeng.analytics.MobclickAgent.onPageEnd("SettingFragment");
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base class teardown runs.
        EventBus.getInstance().unregister(EventChannel.OBSERVER_LIST, settingObserver);
        super.onDestroyView();
    }


}
