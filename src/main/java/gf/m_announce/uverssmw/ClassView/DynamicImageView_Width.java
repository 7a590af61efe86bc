package gf.m_announce.uverssmw.ClassView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose height follows its measured width at its drawable's aspect ratio (the framework's adjustViewBounds). */
public class DynamicImageView_Width extends ImageView {
    public DynamicImageView_Width(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }
}
