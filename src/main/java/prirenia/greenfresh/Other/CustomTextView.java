/*
 * A text view that runs one shared hook, initLoad, at the end of each of its three constructors.
 * The hook's body is empty, so the view draws text just like AppCompatTextView.
 */
package prirenia.greenfresh.Other;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        initLoad(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoad(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLoad(context);
    }

    /**
     * Called from every constructor, after the superclass is built. A subclass that overrides it
     * runs during construction, before that subclass's own fields are initialised.
     */
    public void initLoad(Context ctx) {
    }


}
