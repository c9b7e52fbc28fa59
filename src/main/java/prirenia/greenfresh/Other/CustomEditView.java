/*
 * Adds a font to the EditText for all three inflation constructors; the font is loaded from app
 * assets, and its path is taken from a string resource.
 */
package prirenia.greenfresh.Other;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import prirenia.greenfresh.R;

public class CustomEditView extends AppCompatEditText {

    public CustomEditView(Context context) {
        super(context);
        initLoad(context);
    }

    public CustomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoad(context);
    }

    public CustomEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLoad(context);
    }

    /**
     * createFromAsset throws when the named asset is missing, so the view fails while being built.
     */
    public void initLoad(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font_helveticaLT)));
    }
}
