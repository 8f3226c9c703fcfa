/*
 * TextView that loads its typeface from the app's assets, using the path given by the first
 * attribute of the CustomTextView styleable in layout XML. Every constructor passes its attributes
 * to init; the code-only one passes null, so no font is set. When the attribute is absent, or
 * loading the font throws, the default typeface stays.
 */
package katarina.kennen.Utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import katarina.kennen.R;

public class FontTextView  extends TextView {

    public FontTextView(Context context) {
        super(context);
        init(null);
    }
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }
    private void init(AttributeSet attrs){
        if(attrs!=null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            // First attribute of the styleable holds the font asset path
            String fontNametoString = a.getString(0);
            if(fontNametoString !=null) {
                Typeface tf = null;
                try {
                    tf = Typeface.createFromAsset(getContext().getAssets(), fontNametoString);
                    setTypeface(tf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Recycled whenever the array was obtained, including when no font name was given.
            a.recycle();
        }
    }
}
