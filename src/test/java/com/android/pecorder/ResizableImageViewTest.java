/*
 * Checks the custom image view's measuring: with a drawable its height follows the drawable's
 * aspect ratio at the given width, and without one it measures exactly like a plain ImageView.
 */
package com.android.pecorder;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResizableImageViewTest {

    private static final int WIDTH = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
    /**
     * An at-most bound of 500 that the proportional height exceeds.
     */
    private static final int HEIGHT = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST);

    @Test
    public void heightFollowsTheDrawablesProportions() {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(400);
        drawable.setIntrinsicHeight(300);
        ResizableImageView view = new ResizableImageView(RuntimeEnvironment.getApplication(), null);
        view.setImageDrawable(drawable);

        view.measure(WIDTH, HEIGHT);

        assertEquals(1080, view.getMeasuredWidth());
        // 1080 × 300 / 400 = 810, above the 500 bound, so the height is not clamped to the spec.
        assertEquals(810, view.getMeasuredHeight());
    }

    @Test
    public void withoutADrawableItMeasuresAsAnImageView() {
        ResizableImageView view = new ResizableImageView(RuntimeEnvironment.getApplication(), null);
        ImageView plain = new ImageView(RuntimeEnvironment.getApplication());

        view.measure(WIDTH, HEIGHT);
        // Same specs for both, so any difference comes from the subclass.
        plain.measure(WIDTH, HEIGHT);

        assertEquals(plain.getMeasuredWidth(), view.getMeasuredWidth());
        assertEquals(plain.getMeasuredHeight(), view.getMeasuredHeight());
    }
}
