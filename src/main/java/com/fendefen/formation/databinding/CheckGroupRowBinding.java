/*
 * Gives typed access to the four views of the check_group_row layout and to the two bindable
 * values that drive them, a ConditionalRowData and a RowConstructor. Each inflate and bind factory
 * ends in the library's inflateInternal or bind with that layout id. Callers therefore receive a
 * concrete subclass, which implements the abstract setters and turns each set into a scheduled
 * rebind.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.data.ConditionalRowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public abstract class CheckGroupRowBinding extends ViewDataBinding {

    @NonNull
    public final TextView requiredImg;

    @NonNull
    public final SwitchCompat rowSwitch;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView tooltip;

    @Bindable
    protected ConditionalRowData mData;

    @Bindable
    protected RowConstructor mStructure;

    /**
     * Subclasses pass the views they located, in the order requiredImg, rowSwitch, title, tooltip.
     * _localFieldCount is the number of observable values the base class can keep listeners on.
     */
    protected CheckGroupRowBinding(Object _bindingComponent, View _root, int
            _localFieldCount, TextView requiredImg, SwitchCompat rowSwitch, TextView
            title, TextView tooltip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.requiredImg = requiredImg;
        this.rowSwitch = rowSwitch;
        this.title = title;
        this.tooltip = tooltip;
    }

    public abstract void setData(@Nullable ConditionalRowData data);

    @Nullable
    public ConditionalRowData getData() {
        return mData;
    }

    public abstract void setStructure(@Nullable RowConstructor structure);

    @Nullable
    public RowConstructor getStructure() {
        return mStructure;
    }

    /**
     * Uses the default component from DataBindingUtil. With attachToRoot false, root only lends
     * layout parameters, and the caller must add the returned root view itself.
     */
    @NonNull
    public static CheckGroupRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CheckGroupRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CheckGroupRowBinding>inflateInternal(inflater, R.layout.check_group_row, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so layout attributes on the root element have no container to
     * apply to until the view is added somewhere.
     */
    @NonNull
    public static CheckGroupRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CheckGroupRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            Object component) {
        return ViewDataBinding.<CheckGroupRowBinding>inflateInternal(inflater, R.layout.check_group_row, null, false, component);
    }

    /**
     * Wraps a view already inflated from check_group_row instead of inflating a new one; the cast
     * holds only for such a view.
     */
    public static CheckGroupRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CheckGroupRowBinding bind(@NonNull View view, @Nullable Object component) {
        return (CheckGroupRowBinding)bind(component, view, R.layout.check_group_row);
    }
}
