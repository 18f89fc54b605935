package com.fendefen.formation.classes.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * This class represents a custom horizontal scroll view that always reports itself as the focused view.
 *
 */
public class CustomScrollViewNoFling extends HorizontalScrollView {

    private final Context context;

    /**
     * Constructs a CustomScrollViewNoFling with a given context.
     *
     * @param context The activity containing this scroll view.
     */
    public CustomScrollViewNoFling(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Constructs a CustomScrollViewNoFling with a given context and set of attributes.
     *
     * @param context The activity containing this scroll view.
     * @param attrs The attribute set to be applied to this scroll view.
     */
    public CustomScrollViewNoFling(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Retrieves the current view.
     *
     * @return The current view.
     */
    @Override
    public View findFocus(){
        // Returns this scroll view even when a descendant holds focus, so callers never get the
        // focused child through this method.
        return this;
    }

}
