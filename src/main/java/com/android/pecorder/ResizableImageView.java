/*
 * Image view whose measured height follows the drawable's aspect ratio at the width the parent
 * offers, falling back to normal measurement when it has no drawable.
 */
package com.android.pecorder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ResizableImageView extends AppCompatImageView {

    public ResizableImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        try {
            Drawable drawable = getDrawable();

            if (drawable != null) {
                // Keep the drawable's aspect ratio at the measured width
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                // Rounded up, e.g. width 1080 with a 400 by 300 drawable gives 1080 * 300 / 400 =
                // 810.
                int height = (int) Math.ceil((float) width *
                        (float) drawable.getIntrinsicHeight() /
                        (float) drawable.getIntrinsicWidth());
                setMeasuredDimension(width, height);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
