/*
 * Feeds the download list screen, reading the download list fresh from the list manager on every
 * count, row and click. Each row shows name, artist, a downloading status and a scaled thumbnail,
 * plus a delete button whose tag carries the row position. Deleting takes two steps through shared
 * state: the delete listener stores the position in selectedPosition and shows a dialog, and the
 * confirm listener deletes that position. While registered, an observer on the local-manager
 * channel redraws the list on part events.
 */
package com.zenbedor.ui.download;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;
import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.uilib.DensityUtil;
import com.zenbedor.book.R;
import com.zenbedor.comiclist.ComicList;
import com.zenbedor.comiclist.ListType;
import com.zenbedor.listener.stub.NoOpComicPartListener;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.ui.fragment.FragmentControl;
import com.zenbedor.ui.waterfall.ImageWorker;

public class ComicDownListAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener
{
    public static String TAG = "ComicDownListAdapter";

    /**
     * Set and read only through setEditMode and isEditMode; each set redraws the list.
     */
    private boolean editMode = false;
    /**
     * Row position picked for deletion; -1 until a delete button is pressed, then read by the
     * confirm listener.
     */
    int selectedPosition = -1;
    View.OnClickListener clickListener = new DeleteComicListener(this);
    DialogInterface.OnClickListener confirmListener = new DeleteConfirmListener(
            this);

    private NoOpComicPartListener observer = new DownloadObserver(this);

    ImageWorker imageLoader;

    /**
     * DEFAULT_SIZE is not read here.
     */
    static final int DEFAULT_SIZE = 10;
    // 封面图比例
    static final double THUMB_RATIO = 0.75;

    public ComicDownListAdapter(Context context)
    {
        imageLoader = new ImageWorker(context, 200, 200);
        imageLoader.setLoadingResource(R.drawable.imageloading);
    }

    public void setEditMode(boolean value)
    {
        editMode = value;
        notifyDataSetChanged();
    }

    public boolean isEditMode()
    {
        return editMode;
    }

    @Override
    public int getCount()
    {

        // A missing list counts as empty, so the ListView shows no rows.
        ComicList list = ModuleRegistry.getListManager().getList(ListType.LIST_DOWNLOAD);
        if (list != null)
            return list.size();

        return 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Rows are looked up by position in getView and onItemClick, so no item or id is exposed
        // here.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Recycled rows are reused as they are; every view inside is found and overwritten below,
        // so no value from another comic survives.
        if (convertView == null)
        {
            convertView = View.inflate(parent.getContext(),
                    R.layout.downcomic_list_item, null);
        }

        ComicList list = ModuleRegistry.getListManager().getList(ListType.LIST_DOWNLOAD);
        if (list != null)
        {
            ComicInfoBase info = list.get(position);
            if (info != null)
            {
                // 基本信息
                TextView tvName = (TextView) convertView
                        .findViewById(R.id.comic_name);
                tvName.setText(info.name);

                TextView tvArtist = (TextView) convertView
                        .findViewById(R.id.comic_artist);
                tvArtist.setText(info.cartoonist);

                // 下载状态信息
                TextView tvStatus = (TextView) convertView
                        .findViewById(R.id.comic_status);
                if (ModuleRegistry.getDownloadManager().isComicDownloading(info))
                {
                    tvStatus.setText("正在下载...");
                } else
                {
                    // Cleared on purpose, because a recycled row may still hold the downloading
                    // text of another comic.
                    tvStatus.setText("");
                }

                // 删除按钮
                View view = convertView.findViewById(R.id.delete_comic);
                view.setOnClickListener(clickListener);
                // The position travels in the tag, so the one shared delete listener knows which
                // row was pressed.
                view.setTag(Integer.valueOf(position));
                view.setVisibility(View.VISIBLE);

                // 缩略图
                ImageView ivPic = (ImageView) convertView
                        .findViewById(R.id.comic_pic);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivPic
                        .getLayoutParams();

                // Height is fixed at 90 dp and width follows THUMB_RATIO: at 270 px high, the
                // width is (int)(270 * 0.75) = 202 px.
                params.height = DensityUtil.dip2px(90.0F);
                params.width = (int) (params.height * THUMB_RATIO);
                ivPic.setLayoutParams(params);

                imageLoader.loadImage(info.thumbImagePath, info.thumbnailImg,
                        ivPic);

            }
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {

        ComicList list = ModuleRegistry.getListManager().getList(ListType.LIST_DOWNLOAD);
        if (list != null)
        {
            ComicInfoBase info = list.get(position);
            if (info != null)
            {

                // Opens the part list of the tapped comic as the main fragment.
                FragmentControl.getInstance().showMainFragment(
                        DownPartFragment.newInstance(info), "DwonPartFragment");
            }
        }
    }

    public void registerObserver()
    {
        // Must be paired with unregisterObserver; the download screen calls the two in
        // onCreateView and onDestroyView.
        EventBus.getInstance().register(EventChannel.OBSERVER_LOCALMGR, observer);
    }

    public void unregisterObserver()
    {
        EventBus.getInstance().unregister(EventChannel.OBSERVER_LOCALMGR, observer);
    }
}
