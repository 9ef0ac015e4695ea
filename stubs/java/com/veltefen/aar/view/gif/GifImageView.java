// Stand-in for the eID reader module's com.veltefen.aar.view.gif.GifImageView (part of the vendor's
// module that is not in the tree): it takes the GIF's bytes and, when started, shows its first
// frame (the frames are not animated).
package com.veltefen.aar.view.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    private byte[] bytes;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void startGif() {
        if (bytes != null) {
            setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }
}
