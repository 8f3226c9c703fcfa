/*
 * Subclass of ViewPagerEx whose constructors and setAdapter pass their arguments straight to the
 * parent, so it behaves exactly like ViewPagerEx.
 */
package katarina.kennen.Slider.Tricks;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import com.daimajia.slider.library.Tricks.ViewPagerEx;

public class InfiniteViewPager extends ViewPagerEx{

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }
}
