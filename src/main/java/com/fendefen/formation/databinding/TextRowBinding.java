/*
 * Abstract binding for the text_row layout. It exposes six views, the cmdMap CustomButton, the
 * phoneNumber Button, the requiredImg marker, the rowEditText input, title and tooltip, plus two
 * bound variables, an InputRowData and a RowConstructor. Concrete subclasses implement setData,
 * setStructure and the binding pass. The static inflate and bind helpers create or attach an
 * instance for R.layout.text_row and cast it to this type.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.controls.data.InputRowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public abstract class TextRowBinding extends ViewDataBinding {

    /**
     * The view fields are final and assigned once, in the constructor, from the views the subclass
     * found in the layout.
     */
    @NonNull
    public final com.fendefen.formation.classes.customViews.CustomButton cmdMap;
    @NonNull
    public final android.widget.Button phoneNumber;
    @NonNull
    public final android.widget.TextView requiredImg;
    @NonNull
    public final android.widget.EditText rowEditText;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final android.widget.TextView tooltip;
    // variables
    @Bindable
    protected InputRowData mData;
    @Bindable
    protected RowConstructor mStructure;

    /**
     * Subclass constructors pass the views in this parameter order; _localFieldCount sets how many
     * observable slots the binding can register.
     */
    protected TextRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.fendefen.formation.classes.customViews.CustomButton cmdMap
        , android.widget.Button phoneNumber
        , android.widget.TextView requiredImg
        , android.widget.EditText rowEditText
        , android.widget.TextView title
        , android.widget.TextView tooltip
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cmdMap = cmdMap;
        this.phoneNumber = phoneNumber;
        this.requiredImg = requiredImg;
        this.rowEditText = rowEditText;
        this.title = title;
        this.tooltip = tooltip;
    }
    /**
     * The concrete binding decides whether the data is observed and which views rebind when it
     * changes.
     */
    public abstract void setData(@Nullable InputRowData Data);
    @Nullable
    public InputRowData getData() {
        return mData;
    }
    public abstract void setStructure(@Nullable RowConstructor Structure);
    @Nullable
    public RowConstructor getStructure() {
        return mStructure;
    }
    @NonNull
    public static TextRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static TextRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates text_row and builds its binding; root and attachToRoot follow
        // LayoutInflater semantics.
        return ((TextRowBinding)ViewDataBinding.inflateInternal(inflater, com.fendefen.formation.R.layout.text_row, root, attachToRoot, bindingComponent));
    }
    @NonNull
    public static TextRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static TextRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With no parent, root layout params from the XML are not applied here.
        return ((TextRowBinding)ViewDataBinding.inflateInternal(inflater, com.fendefen.formation.R.layout.text_row, null, false, bindingComponent));
    }
    @NonNull
    public static TextRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static TextRowBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps an already inflated text_row view instead of inflating a new one.
        return (TextRowBinding)bind(bindingComponent, view, com.fendefen.formation.R.layout.text_row);
    }
}
