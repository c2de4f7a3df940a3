/*
 * Shows the list of downloaded comics through a ComicDownListAdapter, which also handles row
 * clicks. The adapter's observer is registered when the view is built and removed in
 * onDestroyView, so list updates arrive only while the view exists. Edit mode is a local flag that
 * switches the right label's text and the adapter's mode together.
 */
package com.zenbedor.ui.download;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.base.uilib.BaseImageView;
import com.zenbedor.book.R;
import com.zenbedor.ui.fragment.SwipeBackFragment;

public class DownloadFragment extends SwipeBackFragment 
{

    public static final String TAG = "HistoryFragment";

    private ComicDownListAdapter adapter;
    private boolean editMode = false;
    
    
    View.OnClickListener clickListener = new DownloadClickListener(this);
    /**
     * Handler for a clear-all dialog; it removes every downloaded comic.
     */
    DialogInterface.OnClickListener clearListener = new ClearDownloadsListener(this);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
    {
        View rootView = inflater.inflate(R.layout.down_fragment, container, false);
        BaseImageView returnBtn = (BaseImageView) rootView.findViewById(R.id.returnbtn);
        returnBtn.setOnClickListener(clickListener);
        
        TextView textRight = (TextView) rootView.findViewById(R.id.tv_Right);
        textRight.setText("编辑");
        textRight.setVisibility(View.INVISIBLE);

        adapter = new ComicDownListAdapter(getActivity());
        
        ListView listView = (ListView) rootView.findViewById(R.id.result_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        
        adapter.registerObserver();

        return rootView;
    }

    protected void toggleEditMode() {
		TextView textRight = (TextView) getView().findViewById(R.id.tv_Right);
		if(editMode){
			textRight.setText("编辑");
			adapter.setEditMode(false);
		}else{
			textRight.setText("完成");
			adapter.setEditMode(true);
		}
		// Flipped after the branch, which reads the old value.
		editMode  = !editMode;
	}

    
    @Override
    public void onDestroyView() {
    	// Unregistered before super, so the adapter stops getting events before the view goes
    	// away.
    	adapter.unregisterObserver();
    	super.onDestroyView();
    }
}
