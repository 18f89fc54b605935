/*
 * Abstract holder for total_column_layout. It keeps the column name TextView, the CustomTextView
 * for the value, and the GridValue and GridItem bound to them, while subclasses implement the
 * setters that record changes and refresh those views. The static inflate and bind methods create
 * or attach the binding through ViewDataBinding, using DataBindingUtil's default component unless
 * one is passed.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.GridItem;
import com.fendefen.formation.classes.customViews.CustomTextView;
import com.fendefen.formation.controls.data.misc.GridValue;

public abstract class TotalColumnLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView columnName;
    @NonNull
    public final CustomTextView columnValue;
    /**
     * Set only through the subclass setters. The getters below return them unchanged, so null
     * means no value or null was set.
     */
    @Bindable
    protected GridValue mGridValue;
    @Bindable
    protected GridItem mGridItem;

    /**
     * _localFieldCount reserves the observer slots a subclass needs. The two views are stored as
     * the subclass maps them from the layout.
     */
    protected TotalColumnLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView columnName, CustomTextView columnValue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.columnName = columnName;
        this.columnValue = columnValue;
    }

    public abstract void setGridValue(@Nullable GridValue GridValue);

    @Nullable
    public GridValue getGridValue() {
        return mGridValue;
    }

    public abstract void setGridItem(@Nullable GridItem GridItem);

    @Nullable
    public GridItem getGridItem() {
        return mGridItem;
    }

    @NonNull
    public static TotalColumnLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component. attachToRoot decides whether the row joins root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TotalColumnLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.total_column_layout and returns its binding typed as
        // TotalColumnLayoutBinding.
        return ViewDataBinding.<TotalColumnLayoutBinding>inflateInternal(inflater, R.layout.total_column_layout, root, attachToRoot, component);
    }
    @NonNull
    public static TotalColumnLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TotalColumnLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false inflate the layout unattached and without a parent's layout
        // parameters.
        return ViewDataBinding.<TotalColumnLayoutBinding>inflateInternal(inflater, R.layout.total_column_layout, null, false, component);
    }
    @NonNull
    public static TotalColumnLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TotalColumnLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from total_column_layout and casts the result.
        return (TotalColumnLayoutBinding)bind(component, view, R.layout.total_column_layout);
    }
}
