package com.zenbedor.ui.novellib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbedor.book.R;
import com.zenbedor.ui.fragment.BaseFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 小说库Fragment
 */
public class NovelLibFragment extends BaseFragment {

    public static final String TAG = "NovelLibFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment framework attaches the
        // returned view itself.
        return inflater.inflate(R.layout.novellib_fragment, container, false);
    }


    // 进行统计
    @Override
    public void onPageShow() {
        super.onPageShow();
        // Each visible period is tracked under TAG; onPageHide must call onPageEnd with the same TAG so
        // the show and hide calls pair up.
        MobclickAgent.onPageStart(TAG);
    }
    @Override
    public void onPageHide() {
        super.onPageHide();
        MobclickAgent.onPageEnd(TAG);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
