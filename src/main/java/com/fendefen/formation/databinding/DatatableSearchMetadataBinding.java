/*
 * Declares the abstract binding for the datatable_search_metadata layout. Public final fields give
 * typed access to its seven views, and static inflate and bind helpers create or attach an
 * instance. The helpers that take no component pass DataBindingUtil's default component to their
 * deprecated counterparts. Those counterparts hand the layout id to
 * ViewDataBinding.inflateInternal or bind. A subclass such as DatatableSearchMetadataBindingImpl
 * locates the views. No bindable variables are declared, so the binding only exposes views.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.customViews.AutoTableLayout;
import com.fendefen.formation.classes.customViews.CustomButton;

public abstract class DatatableSearchMetadataBinding extends ViewDataBinding {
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
    public final android.widget.EditText txtSearchString;

    /**
     * Stores the views exactly as passed; callers must supply them in this parameter order.
     * _localFieldCount sizes the base class's table of observed slots.
     */
    @SuppressWarnings("unchecked")
    protected DatatableSearchMetadataBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView deleteImageView
        , android.widget.LinearLayout layoutSimple
        , AutoTableLayout resultView
        , CustomButton searchButton
        , TextView tableNameTextView
        , TextView title
        , android.widget.EditText txtSearchString
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deleteImageView = deleteImageView;
        this.layoutSimple = layoutSimple;
        this.resultView = resultView;
        this.searchButton = searchButton;
        this.tableNameTextView = tableNameTextView;
        this.title = title;
        this.txtSearchString = txtSearchString;
    }



    /**
     * attachToRoot follows LayoutInflater: when true, the inflated view is added to root as a
     * child.
     */
    @NonNull
    public static DatatableSearchMetadataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DatatableSearchMetadataBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The returned binding is typed by the layout id; inflating through this method always
        // uses datatable_search_metadata.
        return ViewDataBinding.<DatatableSearchMetadataBinding>inflateInternal(inflater, R.layout.datatable_search_metadata, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attachment, for callers that add the view themselves.
     */
    @NonNull
    public static DatatableSearchMetadataBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DatatableSearchMetadataBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<DatatableSearchMetadataBinding>inflateInternal(inflater, R.layout.datatable_search_metadata, null, false, component);
    }

    /**
     * Attaches a binding to a view that was already inflated from datatable_search_metadata, using
     * the default component.
     */
    @NonNull
    public static DatatableSearchMetadataBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DatatableSearchMetadataBinding bind(@NonNull View view, @Nullable Object component) {
        return (DatatableSearchMetadataBinding)bind(component, view, R.layout.datatable_search_metadata);
    }
}
