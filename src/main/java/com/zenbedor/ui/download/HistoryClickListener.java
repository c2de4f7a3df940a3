/*
 * Shared handler for the history header. The return button pops the fragment. Any other view it is
 * attached to, here the right label, opens a confirmation dialog whose positive button runs the
 * fragment's clearListener.
 */
package com.zenbedor.ui.download;

import android.view.View;

import com.zenbedor.base.uilib.AlertDialog;
import com.zenbedor.book.R;

class HistoryClickListener implements View.OnClickListener {
	final HistoryFragment fragment;

	HistoryClickListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.returnbtn){
	   	       fragment.popFragments();
	      }
	      else{
	   	      AlertDialog dialog = new AlertDialog.AlertDialogBuilder(
	   				fragment.getActivity())
	   				.setTitle("清空阅读历史")
	   				.setMessage("确定要清空吗？")
	   				.setPositiveButton("清空", fragment.clearListener).setNegativeButton("取消", null)
	   				.show();
	   		dialog.setCancelable(true);
	   		dialog.setCanceledOnTouchOutside(true);
	      }
	}
}
