/*
 * Adds no behavior of its own and passes each construction path through to the library panel. The
 * two-argument constructor is the one the layout inflater calls when the panel is declared in XML.
 */
package prirenia.greenfresh.Common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sliding panel of the store map screen: the served panel under this project's name, so
 * PanelState and setPanelState come from it.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
