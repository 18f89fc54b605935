/*
 * Declares the binding type for the lookup_dropdown_row layout. It holds final references to the
 * row's views, set once by the constructor, plus two bindable inputs: a SelectionRowData and a
 * LookupRowConstructor. Subclasses implement the setters that push these into the views. The
 * static inflate and bind methods build a binding from a new or existing view of that layout and
 * cast the data binding library's result to this type. Overloads without a component argument use
 * DataBindingUtil's default component.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public abstract class LookupDropdownRowBinding extends ViewDataBinding {
    @NonNull
    public final com.fendefen.formation.classes.customViews.CustomButton clearButton;
    @NonNull
    public final android.widget.EditText filterEditText;
    @NonNull
    public final TextView info1TextView;
    @NonNull
    public final TextView info2TextView;
    @NonNull
    public final TextView info3TextView;
    @NonNull
    public final HorizontalScrollView infoTextViews;
    @NonNull
    public final LinearLayout optionsRow;
    @NonNull
    public final TextView requiredImg;
    @NonNull
    public final ImageView selectErrorImage;
    @NonNull
    public final com.fendefen.formation.classes.customViews.TextViewSpinner spinner;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView tooltip;
    /**
     * Written by the subclass's setData; getData returns it directly and triggers no rebind.
     */
    @Bindable
    protected com.fendefen.formation.controls.data.SelectionRowData mData;
    @Bindable
    protected com.fendefen.formation.controls.ui.uiConstructors.LookupRowConstructor mStructure;

    /**
     * _localFieldCount goes to ViewDataBinding as the number of observable slots the subclass may
     * register. A view argument can be null when the subclass's layout has no such view, as
     * optionsRow is in LookupDropdownRowBindingImpl.
     */
    protected LookupDropdownRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.fendefen.formation.classes.customViews.CustomButton clearButton
        , android.widget.EditText filterEditText
        , TextView info1TextView
        , TextView info2TextView
        , TextView info3TextView
        , HorizontalScrollView infoTextViews
        , LinearLayout optionsRow
        , TextView requiredImg
        , ImageView selectErrorImage
        , com.fendefen.formation.classes.customViews.TextViewSpinner spinner
        , TextView title
        , TextView tooltip
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clearButton = clearButton;
        this.filterEditText = filterEditText;
        this.info1TextView = info1TextView;
        this.info2TextView = info2TextView;
        this.info3TextView = info3TextView;
        this.infoTextViews = infoTextViews;
        this.optionsRow = optionsRow;
        this.requiredImg = requiredImg;
        this.selectErrorImage = selectErrorImage;
        this.spinner = spinner;
        this.title = title;
        this.tooltip = tooltip;
    }
    /**
     * The implementation shown stores the value, sets a dirty bit and requests a rebind, leaving
     * the view updates to executeBindings.
     */
    public abstract void setData(@Nullable com.fendefen.formation.controls.data.SelectionRowData Data);
    @Nullable
    public com.fendefen.formation.controls.data.SelectionRowData getData() {
        return mData;
    }
    public abstract void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.LookupRowConstructor Structure);
    @Nullable
    public com.fendefen.formation.controls.ui.uiConstructors.LookupRowConstructor getStructure() {
        return mStructure;
    }
    @NonNull
    public static LookupDropdownRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the inflated row is added to root; with false, root only supplies
        // layout parameters and the caller adds the view.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LookupDropdownRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.lookup_dropdown_row and returns its binding. The cast
        // holds only because that layout's binding is a subclass of this type.
        return ((LookupDropdownRowBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.lookup_dropdown_row, root, attachToRoot, component));
    }
    @NonNull
    public static LookupDropdownRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LookupDropdownRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and no attachment, the row view comes back detached and without parent
        // layout parameters.
        return ((LookupDropdownRowBinding)androidx.databinding.ViewDataBinding.<LookupDropdownRowBinding>inflateInternal(inflater, R.layout.lookup_dropdown_row, null, false, component));
    }
    @NonNull
    public static LookupDropdownRowBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LookupDropdownRowBinding bind(@NonNull View view, @Nullable Object component) {
        // For a view already inflated from lookup_dropdown_row; the layout argument tells bind
        // which binding to expect.
        return ((LookupDropdownRowBinding)bind(component, view, R.layout.lookup_dropdown_row));
    }
}
