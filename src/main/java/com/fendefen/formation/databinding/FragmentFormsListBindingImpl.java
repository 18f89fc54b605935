/*
 * Binds the forms list layout. The constructor walks the inflated view tree once through
 * mapBindings, collects ten views into an array, and hands them to the FragmentFormsListBinding
 * constructor, which keeps them as fields. No variable or observed field is bound, so the rebind
 * cycle has nothing to write. invalidateAll sets one dirty bit and asks for a rebind, and
 * executeBindings clears the bits without touching any view. hasPendingBindings stays true until
 * that first executeBindings has run.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class FragmentFormsListBindingImpl extends FragmentFormsListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array built by mapBindings. Slot 0 is the root, so
        // the ids take slots 1 to 9, and the array size below is 10.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(android.R.id.tabcontent, 1);
        sViewsWithIds.put(R.id.tabDevice, 2);
        sViewsWithIds.put(R.id.searchFormsEditText, 3);
        sViewsWithIds.put(R.id.showMetaData, 4);
        sViewsWithIds.put(R.id.filterSpinner, 5);
        sViewsWithIds.put(R.id.formRecordTextView, 6);
        sViewsWithIds.put(R.id.tableRowFormsListFrag, 7);
        sViewsWithIds.put(R.id.swipeLayout, 8);
        sViewsWithIds.put(R.id.formsListView, 9);
    }

    public FragmentFormsListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentFormsListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0 because nothing is observed. The two null arguments fill the
        // positions that FragmentFormsListBindingSw600dpImpl gives to submittedRecordTextView and
        // syncedRecordTextView, so those base fields are null with this layout.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.Spinner) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ListView) bindings[9]
            , (android.widget.EditText) bindings[3]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , null
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[8]
            , null
            , (android.widget.TableLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TableRow) bindings[7]
            );
        this.background.setTag(null);
        // Stores this binding in the root view's tag so the binding can later be looked up from
        // the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports every id as set and stores nothing, which is consistent with executeBindings reading
     * no variable.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag mapping end*/
}
