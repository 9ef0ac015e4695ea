// Stand-in for the eID reader module's com.veltefen.aar.view.MyShimmerTextView (part of the vendor's
// module that is not in the tree): it shows its text; the moving shimmer highlight is not drawn.
package com.veltefen.aar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyShimmerTextView extends TextView {

    public MyShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
