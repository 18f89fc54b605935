/*
 * Abstract binding for the text_cell layout. It holds the EditText and two bound variables, a
 * GridValue and a GridItem, and leaves the setters and binding pass to concrete subclasses. The
 * static inflate and bind helpers create or attach a binding through ViewDataBinding with
 * R.layout.text_cell and cast the result to this type.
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

import com.fendefen.formation.classes.GridItem;
import com.fendefen.formation.controls.data.misc.GridValue;

public abstract class TextCellBinding extends ViewDataBinding {

    /**
     * The one view with a binding expression; the concrete bindings both write its text and read
     * it back.
     */
    @NonNull
    public final android.widget.EditText rowEditText;
    // variables
    @Bindable
    protected GridValue mGridValue;
    @Bindable
    protected GridItem mGridItem;

    /**
     * _localFieldCount is the number of observable slots the subclass can register;
     * TextCellBindingImpl passes 1, used for gridValue.
     */
    protected TextCellBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.EditText rowEditText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rowEditText = rowEditText;
    }
    /**
     * In the concrete bindings this also registers the value for change notifications, marks it
     * dirty and requests a rebind.
     */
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
    public static TextCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; root and attachToRoot follow
        // LayoutInflater.inflate.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static TextCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ((TextCellBinding)ViewDataBinding.inflateInternal(inflater, com.fendefen.formation.R.layout.text_cell, root, attachToRoot, bindingComponent));
    }
    @NonNull
    public static TextCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static TextCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent, so root layout params from the XML are not applied until the
        // view is added to a parent.
        return ((TextCellBinding)ViewDataBinding.inflateInternal(inflater, com.fendefen.formation.R.layout.text_cell, null, false, bindingComponent));
    }
    @NonNull
    public static TextCellBinding bind(@NonNull View view) {
        // Wraps an already inflated text_cell view instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static TextCellBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (TextCellBinding)bind(bindingComponent, view, com.fendefen.formation.R.layout.text_cell);
    }


}
