/*
 * Gives typed access to the columnValue text view and the totalView container of the
 * config_total_layout layout. It also holds two bindable values, a GridValue and a GridItem. The
 * inflate and bind factories all hand the config_total_layout id to the library, which returns a
 * concrete subclass supplying the abstract setters.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.GridItem;
import com.fendefen.formation.classes.customViews.CustomTextView;
import com.fendefen.formation.controls.data.misc.GridValue;

public abstract class ConfigTotalLayoutBinding extends ViewDataBinding {

    @NonNull
    public final CustomTextView columnValue;

    @NonNull
    public final LinearLayout totalView;

    @Bindable
    protected GridValue mGridValue;

    @Bindable
    protected GridItem mGridItem;

    /**
     * columnValue and totalView are stored exactly as the subclass found them; _localFieldCount
     * sizes the set of observed values.
     */
    protected ConfigTotalLayoutBinding(Object _bindingComponent, View _root, int
            _localFieldCount, CustomTextView columnValue, LinearLayout totalView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.columnValue = columnValue;
        this.totalView = totalView;
    }

    public abstract void setGridItem(@Nullable GridItem item);

    @Nullable
    public GridValue getGridValue() {
        return mGridValue;
    }

    public abstract void setGridValue(@Nullable GridValue value);

    @Nullable
    public GridItem getGridItem() {
        return mGridItem;
    }

    /**
     * Uses the same default component as the other no-component overloads, so binding adapters
     * resolve the same way whichever overload a caller uses.
     */
    @NonNull
    public static ConfigTotalLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ConfigTotalLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ConfigTotalLayoutBinding>inflateInternal(inflater, R.layout.config_total_layout, root, attachToRoot, component);
    }

    @NonNull
    public static ConfigTotalLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates detached, with no parent, so the caller is responsible for adding the returned root
     * view to a container.
     */
    @NonNull
    @Deprecated
    public static ConfigTotalLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            Object component) {
        return ViewDataBinding.<ConfigTotalLayoutBinding>inflateInternal(inflater, R.layout.config_total_layout, null, false, component);
    }

    /**
     * Attaches to an existing config_total_layout view; the returned binding reads and writes that
     * view tree.
     */
    public static ConfigTotalLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ConfigTotalLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (ConfigTotalLayoutBinding)bind(component, view, R.layout.config_total_layout);
    }
}
