package katarina.kennen.Slider.Tricks;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The served slider's pager under the name InfiniteViewPager extends.
 */
public class ViewPagerEx extends com.daimajia.slider.library.Tricks.ViewPagerEx {

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
