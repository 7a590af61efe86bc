/*
 * Makes the view keep a fixed 600:250 shape: the width comes from the normal measure and the
 * height spec is ignored.
 */
package gf.m_announce.uverssmw.ClassView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose height is its width x 250 / 600. */
public class DynamicImageViewRasio_W600_250 extends ImageView {
    public DynamicImageViewRasio_W600_250(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The multiply comes before the divide, so integer rounding loses less. A width of 600
        // gives 250, and a width of 601 gives 150250 / 600 = 250.
        setMeasuredDimension(width, width * 250 / 600);
    }
}
