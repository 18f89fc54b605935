/*
 * Holds the view references and the two bindable variables, RowData data and RowConstructor
 * structure, for the date_group_row layout, leaving both setters to a subclass that also schedules
 * rebinding. The static inflate and bind methods build the binding from R.layout.date_group_row,
 * using the default binding component unless a component is passed to the deprecated overloads.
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
import com.fendefen.formation.classes.customViews.CustomButton;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

/**
 * Abstract so each concrete binding supplies setData and setStructure, which must also record the
 * change and request a rebind.
 */
public abstract class DateGroupRowBinding extends ViewDataBinding {
    @NonNull
    public final CustomButton btnManual;
    @NonNull
    public final TextView dateTextView;
    @NonNull
    public final TextView requiredImg;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView tooltip;
    /**
     * Written by the subclass setters; the getters below return these fields as they are, so they
     * may be null.
     */
    @Bindable
    protected RowData mData;
    @Bindable
    protected RowConstructor mStructure;

    /**
     * The views are stored in final fields, so a binding always refers to the views it was built
     * with.
     */
    protected DateGroupRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CustomButton btnManual
        , TextView dateTextView
        , TextView requiredImg
        , TextView title
        , TextView tooltip
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnManual = btnManual;
        this.dateTextView = dateTextView;
        this.requiredImg = requiredImg;
        this.title = title;
        this.tooltip = tooltip;
    }
    public abstract void setData(@Nullable RowData data);
    @Nullable
    public RowData getData() {
        return mData;
    }
    public abstract void setStructure(@Nullable RowConstructor structure);
    @Nullable
    public RowConstructor getStructure() {
        return mStructure;
    }
    @NonNull
    public static DateGroupRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, so the shorter overload behaves the same as
        // passing that component explicitly.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DateGroupRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (DateGroupRowBinding)ViewDataBinding.inflateInternal(inflater, R.layout.date_group_row, root, attachToRoot, component);
    }
    @NonNull
    public static DateGroupRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DateGroupRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable  Object component) {
        // Inflates with no parent and attachToRoot false, so the returned root is not added to any
        // view group.
        return (DateGroupRowBinding)ViewDataBinding.inflateInternal(inflater, R.layout.date_group_row, null, false, component);
    }
    public static DateGroupRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DateGroupRowBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is cast to this type, so view must come from the date_group_row layout.
        return (DateGroupRowBinding)bind(component, view, R.layout.date_group_row);
    }
}
