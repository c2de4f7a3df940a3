/*
 * Opens PicSubFragment for the tapped channel item after reporting a channel-click stat. The item
 * comes from the parent adapter view, and a null item does nothing.
 */
package com.zenbedor.ui.waterfall;

import android.view.View;

import com.zenbedor.base.bean.PicChannelItem;
import com.zenbedor.share.StatsReporter;
import com.zenbedor.ui.fragment.FragmentControl;
import com.zenbedor.ui.library.PicSubFragment;

class PicChannelItemClickListener implements com.ui.widget.list.base.PLA_AdapterView.OnItemClickListener {

    final PicChannelFragment fragment;

    PicChannelItemClickListener(PicChannelFragment picChannelFragment) {
        fragment = picChannelFragment;
    }

    @Override
    public void onItemClick(com.ui.widget.list.base.PLA_AdapterView<?> parent, View view, int position, long id) {
        PicChannelItem channelItem = (PicChannelItem) parent.getItemAtPosition(position);
        if (channelItem != null) {
            //统计
            StatsReporter.reportPicChannelClick(channelItem);
            FragmentControl.getInstance().showMainFragment(PicSubFragment.newInstance(channelItem), "PicSubFragment");
        }
    }
}
