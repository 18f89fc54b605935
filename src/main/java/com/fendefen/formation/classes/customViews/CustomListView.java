package com.fendefen.formation.classes.customViews;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ListView;

import com.fendefen.formation.helpers.DimensionsHelper;

/**
 * This class represents a custom list view that will fill at most 3/4ths of the height of the screen.
 *
 */
public class CustomListView extends ListView {
    private final Context context;

    /**
     * Constructs a CustomListView with a given context.
     *
     * @param context The activity containing this list view.
     */
    public CustomListView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Constructs a CustomListView with a given context and set of attributes.
     *
     * @param context The activity containing this list view.
     * @param attrs The attribute set to be applied to this list view.
     */
    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Sets the size for the list view.
     *
     * @param widthMeasureSpec The width of the list view in the form of a measure spec.
     * @param heightMeasureSpec The height of the list view in the form of a measure spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced; the width still comes from the parent. The helper
        // value is truncated to whole dp, then converted: 101 dp at density 1.5 gives 151.5, cast
        // down to 151 px.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(dpToPx(getResources(), (int)DimensionsHelper.getThreeFourthsHeight(context)), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Scales a value from dp to px.
     *
     * @param res The resource to acquire this value from.
     * @param dp The dp value to scale to px.
     *
     * @return The scaled px value.
     */
    private int dpToPx(Resources res, int dp){

        // The cast truncates rather than rounds.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, res.getDisplayMetrics());
    }
}
