/*
 * Declares the abstract binding for the datatable_search_row layout. It provides typed fields for
 * eight views, two bindable inputs (a DatatableRowData and a DatatableRowConstructor), and static
 * inflate and bind helpers keyed to R.layout.datatable_search_row. Subclasses implement setData
 * and setStructure. getData and getStructure return the fields as last assigned, or null before
 * that. The helpers that take no component pass DataBindingUtil's default component to their
 * deprecated counterparts.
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
import com.fendefen.formation.classes.customViews.AutoTableLayout;
import com.fendefen.formation.classes.customViews.CustomButton;

public abstract class DatatableSearchRowBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView deleteImageView;
    @NonNull
    public final android.widget.LinearLayout layoutSimple;
    @NonNull
    public final AutoTableLayout resultView;
    @NonNull
    public final CustomButton searchButton;
    @NonNull
    public final TextView tableNameTextView;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView tooltip;
    @NonNull
    public final android.widget.EditText txtSearchString;
    /**
     * The row data last assigned by the subclass's setData; null until then. Protected, so
     * subclass setters can write it.
     */
    @Bindable
    protected com.fendefen.formation.controls.data.DatatableRowData mData;
    /**
     * The row structure last assigned by the subclass's setStructure; null until then.
     */
    @Bindable
    protected com.fendefen.formation.controls.ui.uiConstructors.DatatableRowConstructor mStructure;

    /**
     * Only assigns the views in parameter order; the subclass is responsible for locating them and
     * for any observation of mData or mStructure.
     */
    @SuppressWarnings("unchecked")
    protected DatatableSearchRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView deleteImageView
        , android.widget.LinearLayout layoutSimple
        , AutoTableLayout resultView
        , CustomButton searchButton
        , TextView tableNameTextView
        , TextView title
        , TextView tooltip
        , android.widget.EditText txtSearchString
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deleteImageView = deleteImageView;
        this.layoutSimple = layoutSimple;
        this.resultView = resultView;
        this.searchButton = searchButton;
        this.tableNameTextView = tableNameTextView;
        this.title = title;
        this.tooltip = tooltip;
        this.txtSearchString = txtSearchString;
    }
    /**
     * Subclasses decide how a new data object is stored and when the views refresh.
     */
    public abstract void setData(@Nullable com.fendefen.formation.controls.data.DatatableRowData Data);
    /**
     * Returns the stored reference itself, with no copy, or null before any setData.
     */
    @Nullable
    public com.fendefen.formation.controls.data.DatatableRowData getData() {
        return mData;
    }
    /**
     * Subclasses decide how a new structure is stored and whether it is observed for changes.
     */
    public abstract void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.DatatableRowConstructor Structure);
    /**
     * Returns the stored structure reference, or null before any setStructure.
     */
    @Nullable
    public com.fendefen.formation.controls.ui.uiConstructors.DatatableRowConstructor getStructure() {
        return mStructure;
    }



    /**
     * Inflates datatable_search_row with the default component; when attachToRoot is true the view
     * is added to root.
     */
    @NonNull
    public static DatatableSearchRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DatatableSearchRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<DatatableSearchRowBinding>inflateInternal(inflater, R.layout.datatable_search_row, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attachment; the caller adds the root view itself.
     */
    @NonNull
    public static DatatableSearchRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DatatableSearchRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<DatatableSearchRowBinding>inflateInternal(inflater, R.layout.datatable_search_row, null, false, component);
    }

    /**
     * Attaches a binding to a view already inflated from datatable_search_row, using the default
     * component.
     */
    @NonNull
    public static DatatableSearchRowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DatatableSearchRowBinding bind(@NonNull View view, @Nullable Object component) {
        // Passes the layout id so the library builds the binding that matches
        // datatable_search_row.
        return (DatatableSearchRowBinding)bind(component, view, R.layout.datatable_search_row);
    }
}
