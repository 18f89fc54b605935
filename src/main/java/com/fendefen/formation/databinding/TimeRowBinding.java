/*
 * Abstract holder for the time_row layout. It keeps the four TextViews found in that layout and
 * the RowData and RowConstructor bound to them, while subclasses implement the setters that record
 * changes and refresh the views. The static inflate and bind methods create or attach a binding
 * through ViewDataBinding, using the default DataBindingComponent unless one is passed.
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
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public abstract class TimeRowBinding extends ViewDataBinding {
    @NonNull
    public final TextView requiredImg;
    @NonNull
    public final TextView timeTextView;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView tooltip;
    /**
     * Subclasses assign these fields in their setters. The getters only return them, so null means
     * nothing was set yet or null was set.
     */
    @Bindable
    protected RowData mData;
    @Bindable
    protected RowConstructor mStructure;

    /**
     * _localFieldCount tells the base class how many observer slots to reserve. The views are
     * passed in the order the subclass constructor maps them.
     */
    protected TimeRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView requiredImg, TextView timeTextView, TextView title, TextView tooltip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.requiredImg = requiredImg;
        this.timeTextView = timeTextView;
        this.title = title;
        this.tooltip = tooltip;
    }

    public abstract void setData(@Nullable RowData data);

    @Nullable
    public RowData getData() {
        return mData;
    }

    public abstract void setStructure(@Nullable RowConstructor Structure);

    @Nullable
    public RowConstructor getStructure() {
        return mStructure;
    }

    @NonNull
    public static TimeRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component. The row is attached to root only when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TimeRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.time_row and returns the binding made for it, typed as
        // TimeRowBinding.
        return ViewDataBinding.<TimeRowBinding>inflateInternal(inflater, R.layout.time_row, root, attachToRoot, component);
    }
    @NonNull
    public static TimeRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TimeRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false mean the row is inflated without a parent's layout parameters
        // and is left unattached.
        return ViewDataBinding.<TimeRowBinding>inflateInternal(inflater, R.layout.time_row, null, false, component);
    }
    @NonNull
    public static TimeRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TimeRowBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from time_row and casts the result to TimeRowBinding.
        return (TimeRowBinding)bind(component, view, R.layout.time_row);
    }
}
