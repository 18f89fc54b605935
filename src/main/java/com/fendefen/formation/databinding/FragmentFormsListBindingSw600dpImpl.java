/*
 * Binds the variant of the forms list layout that also holds submittedRecordTextView and
 * syncedRecordTextView. The constructor collects twelve views through mapBindings and passes them
 * into the FragmentFormsListBinding constructor, which sets the fields once. Nothing is observed,
 * so invalidateAll and executeBindings only set and clear the single dirty bit. hasPendingBindings
 * reports true until the first executeBindings.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

public class FragmentFormsListBindingSw600dpImpl extends FragmentFormsListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is kept for the root, so the eleven ids take slots 1 to 11, and mapBindings is
        // asked for an array of 12.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(android.R.id.tabcontent, 1);
        sViewsWithIds.put(R.id.tabDevice, 2);
        sViewsWithIds.put(R.id.searchFormsEditText, 3);
        sViewsWithIds.put(R.id.showMetaData, 4);
        sViewsWithIds.put(R.id.filterSpinner, 5);
        sViewsWithIds.put(R.id.formRecordTextView, 6);
        sViewsWithIds.put(R.id.submittedRecordTextView, 7);
        sViewsWithIds.put(R.id.syncedRecordTextView, 8);
        sViewsWithIds.put(R.id.tableRowFormsListFrag, 9);
        sViewsWithIds.put(R.id.swipeLayout, 10);
        sViewsWithIds.put(R.id.formsListView, 11);
    }

    public FragmentFormsListBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentFormsListBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Uses the same argument order as FragmentFormsListBindingImpl, but the two TextView
        // positions that class leaves null are filled here from slots 7 and 8.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.Spinner) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ListView) bindings[11]
            , (android.widget.EditText) bindings[3]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TableLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.TableRow) bindings[9]
            );
        // Clears the tag that mapBindings read to place this view, leaving the tag free for other
        // use.
        this.background.setTag(null);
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
     * Accepts any id and reports it as set without keeping the value; executeBindings reads no
     * variable.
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
            // Zeroing the bits is the only work done, and it makes hasPendingBindings return
            // false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag mapping end*/
}
