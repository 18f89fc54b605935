package com.fendefen.formation.classes.customViews;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ScrollView;

import com.fendefen.formation.helpers.DimensionsHelper;

/**
 * This class represents a custom scroll view that will fill at most 3/5ths of the height of the screen and about slightly less than the entire width when used in a mobile device.
 *
 */
public class CustomGroupScrollViewMobile extends ScrollView {

    private final Context context;

    /**
     * Constructs a CustomGroupScrollViewMobile with a given context.
     *
     * @param context The activity containing this scroll view.
     */
    public CustomGroupScrollViewMobile(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Constructs a CustomGroupScrollViewMobile with a given context and set of attributes.
     *
     * @param context The activity containing this scroll view.
     * @param attrs The attribute set to be applied to this scroll view.
     */
    public CustomGroupScrollViewMobile(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Sets the size for the scroll view.
     *
     * @param widthMeasureSpec The width to use for this measure spec.
     * @param heightMeasureSpec The height to set for this measure spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both incoming specs are discarded, and AT_MOST lets smaller content stay smaller. The
        // helper values are treated as dp and converted, so 400 dp at density 2.0 gives 800 px.
        // The height is cast to int first, dropping any fraction.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(dpToPx(getResources(), (int)DimensionsHelper.getThreeFifthsHeight(context)), MeasureSpec.AT_MOST);
        // The width cap comes from getMaxPhoneWidthMargin, not from the parent's width.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(dpToPx(getResources(), DimensionsHelper.getMaxPhoneWidthMargin(context)), MeasureSpec.AT_MOST);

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
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, res.getDisplayMetrics());
    }
}
