/*
 * Delete-button handler for download rows. It reads the row position from the button tag and
 * stores it in the adapter. It then asks for confirmation in a dialog whose positive button runs
 * the adapter's confirm listener.
 */
package com.zenbedor.ui.download;

import android.view.View;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.uilib.AlertDialog;
import com.zenbedor.book.R;
import com.zenbedor.comiclist.ListType;
import com.zenbedor.manager.ModuleRegistry;

class DeleteComicListener implements View.OnClickListener {
    final ComicDownListAdapter adapter;

	DeleteComicListener(ComicDownListAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.delete_comic) {
			Integer pos = (Integer) v.getTag();
			adapter.selectedPosition = pos;

			ComicInfoBase info = ModuleRegistry.getListManager()
					.getList(ListType.LIST_DOWNLOAD).get(pos.intValue());
			// Falls back to an empty name when no comic sits at that position, so the dialog still
			// opens.
			String name = "";
			if (info != null)
				name = info.name;

			AlertDialog dialog = new AlertDialog.AlertDialogBuilder(v.getContext())
					.setTitle("删除下载")
					.setMessage("确定要删除“" + name + "”?")
					.setPositiveButton("删除", adapter.confirmListener)
					.setNegativeButton("取消", null).show();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

		}
	}
}
