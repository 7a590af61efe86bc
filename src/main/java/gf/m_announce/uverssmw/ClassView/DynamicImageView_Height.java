/*
 * Sizes the width from the height so the drawable's proportions are kept. The height spec stays as
 * the parent measured it.
 */
package gf.m_announce.uverssmw.ClassView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose width follows its measured height at its drawable's aspect ratio. */
public class DynamicImageView_Height extends ImageView {
    public DynamicImageView_Height(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = getDrawable();
        // With no drawable, or one that has no intrinsic size (a ColorDrawable reports -1), the
        // super measurement is kept and nothing is divided by zero.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int height = getMeasuredHeight();
            // Example: a height of 100 with a 12x5 drawable gives a width of 100 * 12 / 5 = 240.
            // The result is truncated toward zero.
            setMeasuredDimension(height * d.getIntrinsicWidth() / d.getIntrinsicHeight(), height);
        }
    }
}
