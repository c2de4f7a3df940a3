/*
 * Runs when the unlock dialog's positive button is pressed. It opens a second dialog holding the
 * recommend view, sends its share entries to the fragment's itemClickListener, and stores the
 * dialog in owner.loadingDialog so the share handler can close it.
 */
package com.zenbedor.ui.comic;

import android.content.DialogInterface;
import android.view.View;

import com.zenbedor.base.uilib.AlertDialog;
import com.zenbedor.book.R;

class RecommendDialogListener implements DialogInterface.OnClickListener {
    final ComicInfoFragment owner;

    RecommendDialogListener(ComicInfoFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        View recomView = View.inflate(owner.getHostActivity(), R.layout.recommend_view, null);
        String title = "推荐给好友";
        // The only button has a null listener, so pressing it just closes the dialog.
        AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(owner.getHostActivity())
                .setTitle(title).setView(recomView)
                .setPositiveButton("取消", null);
        recomView.findViewById(R.id.my_rec_wx_tv).setOnClickListener(owner.itemClickListener);
        recomView.findViewById(R.id.my_rec_qzone_tv).setOnClickListener(owner.itemClickListener);
        recomView.findViewById(R.id.my_rec_qq_tv).setOnClickListener(owner.itemClickListener);
        AlertDialog localDialog = builder.show();
        // Stored on the owner so that ShareDialogClickListener can dismiss this dialog once a
        // target has been picked.
        owner.loadingDialog = localDialog;
        localDialog.setCancelable(true);
        localDialog.setCanceledOnTouchOutside(true);
    }
}
