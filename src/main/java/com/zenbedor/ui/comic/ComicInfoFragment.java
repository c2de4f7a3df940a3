/*
 * Fragment that shows one comic's details and chapter list. onCreateView takes the ComicInfoBase
 * from the arguments, builds a list with a header, wires each header and toolbar control to one
 * shared click listener, and starts a loader that reports back through onTextLoaded. That callback
 * parses the returned text into comicInfo, fills the header through refreshInfo and sets loaded,
 * which toggleEditMode needs before it will show the download panel. onDestroyView removes the
 * adapter observer registered in onCreateView and recycles any cover bitmap.
 */
package com.zenbedor.ui.comic;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.ComicPart;
import com.zenbedor.base.image.ImageLoader;
import com.zenbedor.base.uilib.AlertDialog;
import com.zenbedor.base.uilib.ToastUtil;
import com.zenbedor.book.R;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.comiclist.ComicList;
import com.zenbedor.comiclist.ListType;
import com.zenbedor.share.StatsReporter;
import com.zenbedor.ui.comic2.ChapterLoader;
import com.zenbedor.ui.comic2.LoaderFactory;
import com.zenbedor.ui.comic2.NovelParser;
import com.zenbedor.ui.comic2.CachedTextLoader.TextCacheCallback;
import com.zenbedor.ui.fragment.SwipeBackFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class ComicInfoFragment extends SwipeBackFragment implements TextCacheCallback{
	public static final String TAG = "ComicInfoFragment";
	/**
	 * Created only when comicInfo is present; onTextLoaded treats a null loader as a failed load.
	 */
	private ChapterLoader partLoader;
	ComicInfoBase comicInfo;
	ComicPartAdapter adapter;
	/**
	 * Becomes true after the first successful onTextLoaded; toggleEditMode does nothing until
	 * then.
	 */
	boolean loaded = false;
	View rootView = null;
	Bitmap coverBitmap = null;
	private boolean thumbLoading = false;
	boolean showHeader = true;
	/**
	 * One listener instance serves every header and toolbar control set up in onCreateView and
	 * receives this fragment; the package-visible fields and helpers here can be reached from
	 * these listener classes in the same package.
	 */
	private View.OnClickListener headerClickListener = new ComicInfoClickListener(this);
	View.OnClickListener itemClickListener = new ShareDialogClickListener(this);
	AlertDialog loadingDialog = null;
	DialogInterface.OnClickListener dialogClickListener = new RecommendDialogListener(this);
	
	/**
	 * Reused by sortParts, which clears and refills it and returns this same list, so each call
	 * replaces the previous result.
	 */
	ArrayList<ComicPart> parts = new ArrayList<ComicPart>();
	private boolean isEditing = false;
	
	/**
	 * A null info sets no arguments, so onCreateView builds the bare layout without adapter,
	 * listeners or loader.
	 */
	public static final ComicInfoFragment newInstance(ComicInfoBase info){
		ComicInfoFragment f = new ComicInfoFragment();
		if(info != null){
			Bundle args = new Bundle(1);
			args.putSerializable("comicInfo", info);
			f.setArguments(args);
		}
		return f;
	}
	
	/**
	 * Skips empty urls and any call made while thumbLoading is set; refreshInfo calls this again
	 * after parsing, and that call is ignored if the first load was started.
	 */
	private void loadThumbnail(String url){
	    if(!TextUtils.isEmpty(url) && !thumbLoading){
            thumbLoading = true;
            ImageLoader.loadImage(url, new ComicImageCallback(this), null, true, null);
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle args = getArguments();
		if(args != null){
			Serializable comicInfo = args.getSerializable("comicInfo");
			if(comicInfo != null){
				setComicInfo((ComicInfoBase) comicInfo);
			}
		}
		rootView = inflater.inflate(R.layout.comicinfo_fragment, container, false);
		ListView list = (ListView) rootView.findViewById(R.id.comicinfo_list);
		View mHeadView = View.inflate(getActivity(), R.layout.comic_info_header, null);
        // The header is added before setAdapter, the order older ListView versions require.
        list.addHeaderView(mHeadView);
		if(comicInfo != null){
		    adapter = new ComicPartAdapter();
		    adapter.setInfo(comicInfo);
		    list.setAdapter(adapter);
		    TextView tv_Title = (TextView) rootView.findViewById(R.id.tv_Title);
            tv_Title.setText(comicInfo.name);
            loadThumbnail(comicInfo.thumbnailImg);
            
            TextView tv_Intro = (TextView) mHeadView.findViewById(R.id.info_comic_intro);
            tv_Intro.setOnClickListener(headerClickListener);
             
            final TextView tv_Store = (TextView) mHeadView.findViewById(R.id.info_comic_store);
             tv_Store.setOnClickListener(headerClickListener);
             
             // When the comic is already in the LIST_RESTORE list, the store button gets its
             // alternate label and bRestore is set so later handling sees the comic as stored.
             ComicList pList = ModuleRegistry.getListManager().getList(ListType.LIST_RESTORE);
             if(pList != null && pList.indexOfRid(comicInfo) != -1) {            	 
                 tv_Store.setText("取消收藏");
                 comicInfo.bRestore = true;
             }
             
             TextView tv_cartoonist = (TextView) mHeadView.findViewById(R.id.info_cartoonist);
             tv_cartoonist.setOnClickListener(headerClickListener);
             
            TextView tv_IntroTitle = (TextView) mHeadView.findViewById(R.id.info_comic_resume);
            tv_IntroTitle.setOnClickListener(headerClickListener);
            
            TextView tv_Right = (TextView) rootView.findViewById(R.id.tv_Right);
            tv_Right.setOnClickListener(headerClickListener);
            
            TextView tv_BtnSelAll = (TextView) rootView.findViewById(R.id.btnselectall);
            tv_BtnSelAll.setOnClickListener(headerClickListener);
            
            TextView tv_BtnSelNo = (TextView) rootView.findViewById(R.id.btnselectno);
            tv_BtnSelNo.setOnClickListener(headerClickListener);
            
            TextView tv_BtnStartDown = (TextView) rootView.findViewById(R.id.btnstartdown);
            tv_BtnStartDown.setOnClickListener(headerClickListener);
            
            TextView tv_BtnCancelDown = (TextView) rootView.findViewById(R.id.btncanceldown);
            tv_BtnCancelDown.setOnClickListener(headerClickListener);
            
            ImageView iv_Back = (ImageView) rootView.findViewById(R.id.returnbtn);
           iv_Back.setOnClickListener(headerClickListener);
            
           // The fragment is the TextCacheCallback, so the loaded info text arrives in
           // onTextLoaded.
           partLoader = LoaderFactory.createLoader(LoaderFactory.LoaderType.COMIC_INFO, comicInfo.partInfoPath, this);
           partLoader.refresh(true);
           
            // The loading view stays visible until onTextLoaded receives non-empty text.
            rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            // Paired with unregisterObserver in onDestroyView.
            adapter.registerObserver();
		}
		return rootView;
	}

	/**
	 * Each call flips between normal mode and select mode, showing or hiding the download panel,
	 * switching the edit button label and the adapter's selection mode together.
	 */
	protected void toggleEditMode()
	{
		if(!loaded)
		{
			return;
		}
		
		TextView btnEdit = (TextView) rootView.findViewById(R.id.tv_Right);
		View downPanel = rootView.findViewById(R.id.down_panel);
		if(isEditing)
		{
            downPanel.setVisibility(View.GONE);
            btnEdit.setText("下载");
            adapter.setSelectMode(false);
		}
		else
		{
            downPanel.setVisibility(View.VISIBLE);
            btnEdit.setText("完成");
            adapter.setSelectMode(true);
		}
		isEditing = !isEditing;
	}
	
	/**
	 * Reports the store event, then marks the comic and adds it to the LIST_RESTORE list.
	 */
	void addToFavorites(ComicInfoBase comic)
    {
        StatsReporter.reportComicStore(comicInfo, "recentlist");
        comic.bRestore = true;
        ModuleRegistry.getListManager().addComic(ListType.LIST_RESTORE, comic);
    }
	
	// 按章节序号升序排列
ArrayList<ComicPart> sortParts(HashSet<ComicPart> partsTemp)
	    {
	        // Insertion sort into the shared list: each part goes before the first entry with a
	        // larger index, so equal indexes keep the set's iteration order. Example with indexes
	        // 3, 1, 2: [3], then 1 goes to slot 0 giving [1,3], then 2 stops before 3 giving
	        // [1,2,3]. An empty set yields an empty list.
	        parts.clear();
	        Iterator<ComicPart> it = partsTemp.iterator();
	        while(it.hasNext())
	        {
	            ComicPart part = it.next();
	            if(parts.size() == 0)
	            {
	                parts.add(part);
	            }
	            else
	            {
	                int j = 0;
	                for(j = 0; j < parts.size(); j++)
	                {
	                    ComicPart partLast = parts.get(j);
	                    if(part.index < partLast.index)
	                    {
	                        parts.add(j, part);
	                        break;
	                    }
	                }
	                // After a break the list has grown, so j is below size; j equals size only
	                // when no larger index was found, and the part is then appended.
	                if(j == parts.size())
	                {
	                    parts.add(part);
	                }
	            }
	        }
	        
	        return parts;
	    }
	    
	    private void setComicInfo(ComicInfoBase info){
	    	comicInfo = info;
	    }
	    
	    Activity getHostActivity() {
	    	return getActivity();
	    }
	    
	    // True while the fragment is attached, so late callbacks can be dropped.
	    boolean isActive() {
	    	return isAdded();
	    }
	    
	    void goBack() {
	    	popFragments();
	    }
	    
	    @Override
	    public void onDestroyView() {
	    	// Recycling frees the bitmap's pixel memory with the view; clearing the field keeps a
	    	// recycled bitmap from being used again.
	    	if(coverBitmap != null){
	    		coverBitmap.recycle();
	    		coverBitmap = null;
	    	}
	    	if(adapter != null){
	    		adapter.unregisterObserver();
	    	}
	    	super.onDestroyView();
	    }

		@Override
		public void onStart(){
			super.onStart();
			// Rebinds the rows each time the fragment starts again.
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * Copies the parsed comicInfo fields into the header and does nothing before onCreateView
		 * has set rootView. The area label always gets the same fixed text, and the type label
		 * keeps its layout text when type is null.
		 */
		void refreshInfo(){
			if(rootView != null){
				TextView infoCartoonist = ((TextView)rootView.findViewById(R.id.info_cartoonist));
				infoCartoonist.setText(comicInfo.cartoonist);
                
                 TextView rv = (TextView) rootView.findViewById(R.id.info_comic_area);
                 rv.setText("笔趣阁");
                
                  
                TextView infoType = ((TextView)rootView.findViewById(R.id.info_comic_type));
                if(comicInfo.type != null){
                    infoType.setText(comicInfo.type.getTypeName());
                }
                 
                ((TextView)rootView.findViewById(R.id.info_comic_update)).setText(comicInfo.updateTime);
				
                ((TextView)rootView.findViewById(R.id.info_comic_intro)).setText(comicInfo.intro);
                loadThumbnail(comicInfo.thumbnailImg);
                adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onTextLoaded(String text) {
			// Returns once the fragment is no longer added, before rootView or comicInfo are
			// touched.
			if(!isAdded()){
	            return;
	        }
			// Empty text or a missing loader counts as failure: a toast is shown, the loading view
			// stays visible and loaded stays false, so edit mode remains unavailable.
			if (partLoader != null && !TextUtils.isEmpty(text)) {
                final View loadingView = rootView.findViewById(R.id.loading);
                loadingView.setVisibility(View.INVISIBLE);
                // Parsing fills comicInfo in place, refreshInfo then displays it, and loaded is
                // set last.
                NovelParser.fillBookInfo(text, comicInfo.partInfoPath, comicInfo);
                refreshInfo();
				loaded = true;
			}else{
				ToastUtil.show("(~_~;)");
			}
		}
}
