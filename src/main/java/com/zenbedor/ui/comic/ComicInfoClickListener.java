/*
 * One click handler serves the comic info screen's buttons and dispatches on view id into the
 * owning ComicInfoFragment. It reads and changes the fragment's state (showHeader, comicInfo,
 * loaded) and drives its part adapter for resuming, selecting and batch downloading. Actions that
 * use comicInfo wait until owner.loaded is set.
 */
package com.zenbedor.ui.comic;

import android.view.View;
import android.widget.TextView;

import com.zenbedor.base.bean.ComicPart;
import com.zenbedor.base.config.ConfigFacade;
import com.zenbedor.base.uilib.AlertDialog;
import com.zenbedor.base.uilib.ToastUtil;
import com.zenbedor.book.R;
import com.zenbedor.comiclist.ComicList;
import com.zenbedor.comiclist.ListType;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.share.StatsReporter;
import com.zenbedor.ui.fragment.FragmentControl;
import com.zenbedor.ui.search.SearchOtherFragment;

import java.util.ArrayList;
import java.util.HashSet;

class ComicInfoClickListener implements View.OnClickListener {
    final ComicInfoFragment owner;

    ComicInfoClickListener(ComicInfoFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.info_comic_intro) {
            TextView view = (TextView) v;
            // showHeader true means the intro is collapsed to three lines. A tap sets 999 lines,
            // which in effect lifts the limit, and the next tap collapses it again.
            if (owner.showHeader) {
                view.setMaxLines(999);
                owner.showHeader = false;
            } else {
                view.setMaxLines(3);
                owner.showHeader = true;
            }
        } else if (v.getId() == R.id.info_comic_resume) {
            if (owner.loaded) {
                // The saved read page is an index into arrComicParts. A value outside 0..size-1,
                // such as a negative one, makes the tap do nothing.
                int readPage = ReadProgressStore.getInstance().getReadPage(owner.comicInfo.rid);
                if (readPage >= 0 && readPage < owner.comicInfo.arrComicParts.size()) {
                    ComicPart part = owner.comicInfo.arrComicParts.get(readPage);
                    owner.adapter.openPart(part);
                }
            }
        } else if (v.getId() == R.id.returnbtn) {
            owner.goBack();
        } else if (v.getId() == R.id.info_comic_store) {
            if (owner.loaded) {
                // bRestore marks the comic as favorited. The button label changes together with
                // the flag so the two stay in step.
                if (owner.comicInfo.bRestore) {
                    // 去除收藏
                    owner.comicInfo.bRestore = false;
                    ComicList restore_list = ModuleRegistry.getListManager().getList(ListType.LIST_RESTORE);
                    // The favorites list is searched by rid. -1 means the comic is not stored
                    // there, so only the flag and the label change.
                    int pos = restore_list.indexOfRid(owner.comicInfo);
                    if (pos != -1) {
                        ModuleRegistry.getListManager().deleteComic(ListType.LIST_RESTORE, pos);
                    }
                    ((TextView) v).setText("收藏");
                } else {
                    // 加入收藏
                    owner.addToFavorites(owner.comicInfo);
                    ((TextView) v).setText("取消收藏");
                }
            }
        } else if (v.getId() == R.id.info_cartoonist) {
            FragmentControl.getInstance().showMainFragment(SearchOtherFragment.newInstance(owner.comicInfo.cartoonist), "SearchOtherFragment");
        } else if (v.getId() == R.id.tv_Right) {
            // downloading stays locked until the app has been shared
            if (ConfigFacade.getBoolean("appconfig", "share_app", false)) {
                owner.toggleEditMode();
            } else {
                String title = "解锁下载";
                String content = "完成任务“推荐言情小馆给好友”才能解锁下载功能，是否现在去推荐?";
                // Without the share flag a cancelable dialog is shown. Its positive button runs
                // owner.dialogClickListener and its negative button only closes it.
                AlertDialog dialog = new AlertDialog.AlertDialogBuilder(v.getContext())
                        .setTitle(title).setMessage(content)
                        .setPositiveButton("去推荐", owner.dialogClickListener)
                        .setNegativeButton("下次再说", null)
                        .show();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
            }
        } else if (v.getId() == R.id.btnselectall) {
            owner.adapter.selectAll();
        } else if (v.getId() == R.id.btnselectno) {
            owner.adapter.invertSelection();
        } else if (v.getId() == R.id.btnstartdown) {
            HashSet<ComicPart> setSelected = owner.adapter.getSelectedParts();
            // The selection is an unordered set, so sortParts turns it into a list before it is
            // queued for download.
            ArrayList<ComicPart> arrSelected = owner.sortParts(setSelected);
            ModuleRegistry.getDownloadManager().startPartDownload(owner.comicInfo, arrSelected);
            StatsReporter.reportComicDownload(owner.comicInfo);
            ToastUtil.show("加入下载队列,可在“我的”中查看");
            // Edit mode is left only after the download is queued. refreshDownloads then reloads
            // the download list so the new tasks show their status icons.
            owner.toggleEditMode();
            owner.adapter.refreshDownloads();
        } else if (v.getId() == R.id.btncanceldown) {
            owner.toggleEditMode();
        }
    }
}
