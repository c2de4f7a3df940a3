/*
 * Builds the about screen. It inflates the layout and wires the back button to pop this fragment.
 * It then formats the layout's own about text with one constant argument, and a tap on that text
 * shows a toast.
 */
package com.zenbedor.ui.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbedor.base.config.AppConstants;
import com.zenbedor.base.uilib.BaseImageView;
import com.zenbedor.book.R;
import com.zenbedor.ui.fragment.SwipeBackFragment;

public class AboutFragment extends SwipeBackFragment {

	public static final String TAG = "AboutFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.about_fragment, container,
				false);
		BaseImageView returnBtn = (BaseImageView) rootView.findViewById(R.id.returnbtn);
		returnBtn.setOnClickListener(new AboutReturnListener(this));

		TextView aboutText = (TextView) rootView.findViewById(R.id.about_text);
		// The layout text is the format template, so any conversion in it must fit the single
		// argument; text with no specifier stays as it is.
		aboutText.setText(String.format(aboutText.getText().toString(),
				AppConstants.ABOUT_FORMAT_ARG));
		aboutText.setOnClickListener(new AboutTextListener(this));
		return rootView;
	}

}
