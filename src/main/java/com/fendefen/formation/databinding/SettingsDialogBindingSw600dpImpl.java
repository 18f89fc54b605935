/*
 * Does the same work as SettingsDialogBindingImpl, but for a layout that also contains
 * iconRowDivider2. Nineteen ids map to slots 1 to 19 of a twenty-slot array, with slot 0 as the
 * root ScrollView, and each slot is passed to the matching SettingsDialogBinding parameter. There
 * are no variables or observed fields, so a pass only clears the dirty flag, and
 * hasPendingBindings reports whether that pass is still due.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendefen.formation.R;

public class SettingsDialogBindingSw600dpImpl extends SettingsDialogBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.companyNameRow, 1);
        sViewsWithIds.put(R.id.versionTextView, 2);
        sViewsWithIds.put(R.id.languageSpinner, 3);
        sViewsWithIds.put(R.id.recoverFormsetRow, 4);
        sViewsWithIds.put(R.id.daySpinner, 5);
        sViewsWithIds.put(R.id.autosaveSpinner, 6);
        sViewsWithIds.put(R.id.mediaSwitch, 7);
        sViewsWithIds.put(R.id.iconRowDivider, 8);
        sViewsWithIds.put(R.id.iconRow, 9);
        sViewsWithIds.put(R.id.iconsSwitch, 10);
        sViewsWithIds.put(R.id.currencyRow, 11);
        sViewsWithIds.put(R.id.datatableRow, 12);
        sViewsWithIds.put(R.id.formsTableRow, 13);
        sViewsWithIds.put(R.id.backUpMediaTR, 14);
        sViewsWithIds.put(R.id.backUpMediaBT, 15);
        sViewsWithIds.put(R.id.mediaExplorerTR, 16);
        sViewsWithIds.put(R.id.mediaExplorerBT, 17);
        // iconRowDivider2 takes slot 18, which moves formsStructureRow to slot 19. The constructor
        // arguments follow this numbering, so the two must change together.
        sViewsWithIds.put(R.id.iconRowDivider2, 18);
        sViewsWithIds.put(R.id.formsStructureRow, 19);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public SettingsDialogBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty slots: the root plus the nineteen ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private SettingsDialogBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike SettingsDialogBindingImpl, this passes a real view from slot 18 for
        // iconRowDivider2, and formsStructureRow comes from slot 19.
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[6]
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[15]
            , (android.widget.TableRow) bindings[14]
            , (android.widget.TableRow) bindings[1]
            , (android.widget.TableRow) bindings[11]
            , (android.widget.TableRow) bindings[12]
            , (android.widget.Spinner) bindings[5]
            , (android.widget.TableRow) bindings[19]
            , (android.widget.TableRow) bindings[13]
            , (android.widget.TableRow) bindings[9]
            , (android.widget.TableRow) bindings[8]
            , (android.widget.TableRow) bindings[18]
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (android.widget.Spinner) bindings[3]
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[17]
            , (android.widget.TableRow) bindings[16]
            , (androidx.appcompat.widget.SwitchCompat) bindings[7]
            , (android.widget.TableRow) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit used; it marks the one pass still to run.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are registered, so change notifications never mark anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so clearing the flag is all a pass does, and
        // hasPendingBindings then returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
