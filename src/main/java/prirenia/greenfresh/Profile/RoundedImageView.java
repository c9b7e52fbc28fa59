/*
 * Only forwards each of the three standard view constructors to the library class, so the view
 * inflates from XML with or without a style and adds no behaviour of its own.
 */
package prirenia.greenfresh.Profile;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round profile picture: the served rounded ImageView under this project's name.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
