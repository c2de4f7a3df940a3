/*
 * Backs the chapter grid of a comic's info screen: each row holds partsPerRow cells, one per
 * ComicPart, showing its name, download status and a current-reading marker. setInfo binds the
 * comic and looks up its entry in the download list and its saved read position. refreshDownloads
 * repeats that lookup when download events arrive through the registered observer. In select mode,
 * taps collect parts into selectedParts, which selectAll, invertSelection and getSelectedParts
 * work on; otherwise a tap opens the part in the reader.
 */
package com.zenbedor.ui.comic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.ComicPart;
import com.zenbedor.base.bean.LocalPartTask;
import com.zenbedor.base.uilib.BaseImageView;
import com.zenbedor.book.R;
import com.zenbedor.comiclist.ComicList;
import com.zenbedor.comiclist.ListType;
import com.zenbedor.listener.stub.NoOpComicPartListener;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;

import java.util.HashSet;

import org.dalvalor.wenku8.reader.activity.Wenku8ReaderActivityV1;

public class ComicPartAdapter extends BaseAdapter {
    /**
     * The comic being shown, package-visible because the observer and the click listener read it.
     * It stays null until setInfo gets a non-null value.
     */
    ComicInfoBase info;

    // 漫画从本地阅读时的信息
    private ComicInfoBase localInfo;
    //当前阅读的进度
    private int currentPart;
    // 每行有几个选择按钮
    private int partsPerRow = 1;

    boolean selectMode = false;
    /**
     * localDownloaded and localInfo describe the comic's entry in the download list. Its
     * localPartList holds the per-part download tasks.
     */
    private boolean localDownloaded = false;
    HashSet<ComicPart> selectedParts = new HashSet<ComicPart>();

    private View.OnClickListener itemClickListener = new PartClickListener(this);

    private NoOpComicPartListener downloadObserver = new ComicPartObserver(this);

    public void setInfo(ComicInfoBase _info) {
        // A null argument keeps the current binding unchanged.
        if (_info == null) {
            return;
        }
        info = _info;

        ComicList listDown = ModuleRegistry.getListManager().getList(ListType.LIST_DOWNLOAD);
        if (listDown != null) {
            int pos = listDown.indexOfRid(info);
            if (pos != -1) {
                localDownloaded = true;
                localInfo = listDown.get(pos);
            }
        }

        // currentPart is the part index the reader last saved for this rid, and it decides where
        // the current-part marker appears.
        currentPart = ReadProgressStore.getInstance().getReadPage(info.rid);
    }

    @Override
    public int getCount() {
        if (info == null || info.arrComicParts == null) {
            return 0;
        }
        // Gives the row count, rounded up. With partsPerRow 3 and 10 parts, 10/3 = 3 plus 1 for
        // the remainder gives 4 rows.
        return info.arrComicParts.size() / partsPerRow + (info.arrComicParts.size() % partsPerRow == 0 ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setSelectMode(boolean select) {
        selectMode = select;
        // Leaving select mode empties the selection; entering it leaves the set as it is.
        if (selectMode == false) {
            selectedParts.clear();
        }
        notifyDataSetChanged();
    }

    public void openPart(ComicPart part) {
        if (part == null) {
            return;
        }
        // currentPart is updated before the reader starts, so the marker follows the opened part
        // on the next redraw.
        currentPart = part.index;
        Wenku8ReaderActivityV1.startWenku8ReaderActivityV1( this.info, part.index, false );
    }

    public HashSet<ComicPart> getSelectedParts() {
        // Returns the live set, not a copy, so callers see any later changes.
        return selectedParts;
    }

    public void selectAll() {
        if (selectMode == false) {
            return;
        }
        selectedParts.clear();
        // Selects every part, including parts that already have a download task and are drawn
        // disabled.
        for (ComicPart part : info.arrComicParts) {
            selectedParts.add(part);
        }
        notifyDataSetChanged();
    }

    public void invertSelection() {
        if (selectMode == false) {
            return;
        }
        // Flips each part's membership. With parts A, B, C and {A} selected, the result is {B, C}.
        for (ComicPart part : info.arrComicParts) {
            if (selectedParts.contains(part)) {
                selectedParts.remove(part);
            } else {
                selectedParts.add(part);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are built only once. A recycled convertView already carries its cells and their
        // click listener, so only the binding below runs for it.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.comic_list_row, null);
            // one item view per column, found again later by its index as id
            for (int idx = 0; idx < partsPerRow; ++idx) {
                View part = View.inflate(parent.getContext(), R.layout.part_list_item, null);
                part.setId(idx);
                // Width 0 with weight 1 splits the row width equally among the cells.
                part.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                ((ViewGroup) convertView).addView(part);
                PartTextView textview = (PartTextView) part.findViewById(R.id.part_name);
                textview.setOnClickListener(itemClickListener);
            }
        }

        if (null != info.arrComicParts) {
            for (int idx = 0; idx < partsPerRow; ++idx) {
                View part = convertView.findViewById(idx);

                // Cell idx of row position shows part partsPerRow*position+idx. Cells past the
                // last part, as in a last row that is only partly filled, are set INVISIBLE so the
                // other cells keep their width.
                if (partsPerRow * position + idx >= info.arrComicParts.size()) {
                    part.setVisibility(View.INVISIBLE);
                } else {
                    part.setVisibility(View.VISIBLE);
                    ComicPart comicpart = info.arrComicParts.get(partsPerRow * position + idx);

                    PartTextView textview = (PartTextView) part.findViewById(R.id.part_name);

                    textview.setText(comicpart.name);
                    // The tag lets PartClickListener find the part. Selected and enabled are reset
                    // because a recycled view may still carry the state of another part.
                    textview.setTag(comicpart);
                    textview.setSelected(false);
                    textview.setEnabled(true);

                    BaseImageView imageview = (BaseImageView) part.findViewById(R.id.downstatus);

                    LocalPartTask task = getLocalTask(comicpart);
                    // The status icon appears only for parts with a local task: unselected once
                    // the download has finished, selected in any other state.
                    if (task != null) {
                        if (task.status == LocalPartTask.LocalStatus.Status_DownFinish) {
                            imageview.setSelected(false);
                        } else {
                            imageview.setSelected(true);
                        }
                        imageview.setVisibility(View.VISIBLE);
                    } else {
                        imageview.setVisibility(View.INVISIBLE);
                    }

                    if (selectMode) {
                        // Parts that already have a download task are shown disabled but not
                        // marked selected; the others show their selection and can be tapped again.
                        if (task != null) {
                            textview.setEnabled(false);
                        } else if (selectedParts.contains(comicpart)) {
                            textview.setSelected(true);
                        }
                    }

                    View curpart = part.findViewById(R.id.cur_part);
                    // The current-reading marker is hidden for as long as select mode is on.
                    if (comicpart.index == currentPart && !selectMode) {
                        curpart.setVisibility(View.VISIBLE);
                    } else {
                        curpart.setVisibility(View.INVISIBLE);
                    }

                }
            }
        }
        return convertView;
    }

    private boolean isDownloaded(ComicPart part) {
        return localDownloaded && localInfo != null && localInfo.localPartList != null
                && localInfo.localPartList.indexOfPart(part) != -1;
    }

    /**
     * Looks the part up in the downloaded entry's localPartList. Returns null when the comic has
     * no download entry or the part has no task.
     */
    private LocalPartTask getLocalTask(ComicPart part) {
        if (!localDownloaded || localInfo == null || localInfo.localPartList == null) {
            return null;
        }
        int index = localInfo.localPartList.indexOfPart(part);
        if (index != -1) {
            return localInfo.localPartList.get(index);
        }
        return null;
    }

    /**
     * Subscribes downloadObserver to the local-manager channel; unregisterObserver removes this
     * same instance again.
     */
    public void registerObserver() {
        EventBus.getInstance().register(EventChannel.OBSERVER_LOCALMGR, downloadObserver);
    }

    public void unregisterObserver() {
        EventBus.getInstance().unregister(EventChannel.OBSERVER_LOCALMGR, downloadObserver);
    }

    /**
     * Repeats the download-list lookup from setInfo, because a download started after setInfo
     * creates its entry later. It then redraws so the status icons update; info must already be
     * set.
     */
    public void refreshDownloads() {
        ComicList listDown = ModuleRegistry.getListManager().getList(ListType.LIST_DOWNLOAD);
        if (listDown != null) {
            int pos = listDown.indexOfRid(info);
            if (pos != -1) {
                localDownloaded = true;
                localInfo = listDown.get(pos);
            }
        }
        notifyDataSetChanged();
    }
}
