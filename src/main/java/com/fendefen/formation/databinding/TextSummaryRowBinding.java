/*
 * Declares the view fields and bindable variables of the text summary row. Static factories either
 * inflate R.layout.text_summary_row or bind an existing view, and return the result as this type.
 * Concrete subclasses implement the two setters, which store the structure or the data and
 * schedule a rebind.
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
import com.fendefen.formation.controls.data.TextSummaryRowData;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;

public abstract class TextSummaryRowBinding extends ViewDataBinding {
    @NonNull
    public final EditText rowEditText;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView tooltip;
    /**
     * Supplies the label, tooltip and read-only state, while mData supplies the sum value and
     * focusability, as TextSummaryRowBindingImpl reads them.
     */
    @Bindable
    protected RowConstructor mStructure;
    @Bindable
    protected TextSummaryRowData mData;

    /**
     * The local field count tells the base class how many observables this binding can track.
     */
    protected TextSummaryRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
        EditText rowEditText,
        TextView title,
        TextView tooltip
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rowEditText = rowEditText;
        this.title = title;
        this.tooltip = tooltip;
    }
    public abstract void setStructure(@Nullable RowConstructor Structure);
    public abstract void setData(@Nullable TextSummaryRowData Data);
    @Nullable
    public TextSummaryRowData getData() {
        return mData;
    }
    @Nullable
    public RowConstructor getStructure() {
        return mStructure;
    }
    @NonNull
    public static TextSummaryRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TextSummaryRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<TextSummaryRowBinding>inflateInternal(inflater, R.layout.text_summary_row, root, attachToRoot, component);
    }
    @NonNull
    public static TextSummaryRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TextSummaryRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<TextSummaryRowBinding>inflateInternal(inflater, R.layout.text_summary_row, null, false, component);
    }
    @NonNull
    public static TextSummaryRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static TextSummaryRowBinding bind(@NonNull View view, @Nullable Object component) {
        return (TextSummaryRowBinding)bind(component, view, R.layout.text_summary_row);
    }
}
