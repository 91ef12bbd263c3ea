// Stand-in for com.ant.liao.GifView, which no registry serves: it shows the GIF resource's first
// frame, decoded by the platform, at the size given; COVER is the only load type used.
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {
    public enum GifImageType {
        COVER
    }

    private int showWidth = -1;
    private int showHeight = -1;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * Only a resource id is accepted here, while the library's GifView also takes a byte array or
     * an input stream.
     */
    public void setGifImage(int resId) {
        setImageResource(resId);
    }

    public void setShowDimension(int width, int height) {
        showWidth = width;
        showHeight = height;
        requestLayout();
    }

    /**
     * COVER shows the first frame while the rest loads; this stand-in only ever shows that frame.
     */
    public void setGifImageType(GifImageType type) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (showWidth > 0 && showHeight > 0) {
            setMeasuredDimension(showWidth, showHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
