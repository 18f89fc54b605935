/*
 * Declares the shared form of the numeric row binding: public references to the row's six views,
 * the bindable variables mData and mStructure, and static inflate and bind helpers for
 * R.layout.numeric_row. Subclasses implement setData and setStructure, which store the variable
 * and schedule a rebind; the getters return the last stored value. Overloads without a component
 * pass DataBindingUtil.getDefaultComponent() to the component-taking forms. Those forms ask the
 * library for the binding of that layout and cast it to this type.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.ui.uiConstructors.NumericRowConstructor;

public abstract class NumericRowBinding extends ViewDataBinding {
    @NonNull
    public final TextView limitText;
    @NonNull
    public final TextView requiredImg;
    @NonNull
    public final EditText rowEditText;
    @NonNull
    public final EditText rowEditTextEntry;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView tooltip;
    @Bindable
    protected RowData mData;
    @Bindable
    protected NumericRowConstructor mStructure;

    /**
     * _localFieldCount is the number of observed-variable slots the subclass may fill with
     * updateRegistration.
     */
    protected NumericRowBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView limitText, TextView requiredImg, EditText rowEditText,
            EditText rowEditTextEntry, TextView title, TextView tooltip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.limitText = limitText;
        this.requiredImg = requiredImg;
        this.rowEditText = rowEditText;
        this.rowEditTextEntry = rowEditTextEntry;
        this.title = title;
        this.tooltip = tooltip;
    }

    public abstract void setData(RowData data);

    public RowData getData() {
        return mData;
    }

    public abstract void setStructure(NumericRowConstructor structure);

    public NumericRowConstructor getStructure() {
        return mStructure;
    }

    /**
     * Inflates numeric_row under root. With attachToRoot false, root only supplies layout
     * parameters, and the caller must add binding.getRoot() itself.
     */
    @NonNull
    public static NumericRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static NumericRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return (NumericRowBinding)inflateInternal(inflater, R.layout.numeric_row, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and without attaching, leaving the caller to place the root view.
     */
    @NonNull
    public static NumericRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static NumericRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (NumericRowBinding)inflateInternal(inflater, R.layout.numeric_row, null, false, component);
    }

    /**
     * Builds the binding for an already-inflated numeric_row root view, using the default
     * component.
     */
    @NonNull
    public static NumericRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NumericRowBinding bind(@NonNull View view, @Nullable Object component) {
        return (NumericRowBinding)bind(component, view, R.layout.numeric_row);
    }
}
