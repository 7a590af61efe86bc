package gf.m_announce.uverssmw.ClassView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose width follows its measured height at its drawable's aspect ratio (the framework's adjustViewBounds). */
public class DynamicImageView_Height extends ImageView {
    public DynamicImageView_Height(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }
}
