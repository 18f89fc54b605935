/*
 * Gives typed access to the editable field, title and tooltip of the counter_row layout. It also
 * holds two bindable values, a CounterRowData and a CounterRowConstructor. The inflate and bind
 * factories pass the counter_row id to the library, which returns a concrete subclass that
 * implements the abstract setters.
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
import com.fendefen.formation.controls.data.CounterRowData;
import com.fendefen.formation.controls.ui.uiConstructors.CounterRowConstructor;

public abstract class CounterRowBinding extends ViewDataBinding {

    @NonNull
    public final EditText rowEditText;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView tooltip;

    @Bindable
    protected CounterRowData mData;

    @Bindable
    protected CounterRowConstructor mStructure;

    /**
     * The three views are stored as the subclass passes them, in the order rowEditText, title,
     * tooltip. _localFieldCount is the number of observed values the base class can track.
     */
    protected CounterRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                EditText rowEditText, TextView title, TextView tooltip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rowEditText = rowEditText;
        this.title = title;
        this.tooltip = tooltip;
    }

    /**
     * Subclasses supply these setters. The getters only return the stored fields, which are null
     * until a value is set.
     */
    public abstract void setData(@Nullable CounterRowData data);

    @Nullable
    public CounterRowData getData() {
        return mData;
    }

    public abstract void setStructure(@Nullable CounterRowConstructor structure);

    @Nullable
    public CounterRowConstructor getStructure() {
        return mStructure;
    }

    /**
     * Uses the default component from DataBindingUtil; with attachToRoot false, root only provides
     * layout parameters.
     */
    @NonNull
    public static CounterRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CounterRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CounterRowBinding>inflateInternal(inflater, R.layout.counter_row, root, attachToRoot, component);
    }

    @NonNull
    public static CounterRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and never attaches, so the caller must add the returned root view to
     * a container.
     */
    @NonNull
    @Deprecated
    public static CounterRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable
            Object component) {
        return ViewDataBinding.<CounterRowBinding>inflateInternal(inflater, R.layout.counter_row, null, false, component);
    }

    public static CounterRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds an existing counter_row view; the cast assumes the view came from that layout.
     */
    @Deprecated
    public static CounterRowBinding bind(@NonNull View view, @Nullable Object component) {
        return (CounterRowBinding)bind(component, view, R.layout.counter_row);
    }
}
