/*
 * TextView whose own click listener is fixed at construction; setOnClickListener only stores the
 * caller's listener in userClickListener instead of replacing it.
 */
package com.zenbedor.ui.comic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class PartTextView extends TextView {
    View.OnClickListener internalClickListener = new PartTextClickListener(this);
    View.OnClickListener userClickListener;
    
    public PartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the base setter directly, since the overridden one would only store the listener.
        super.setOnClickListener(internalClickListener);
    }
    
    @Override
    public void setOnClickListener(OnClickListener l) {
        userClickListener = l;
    }
}
