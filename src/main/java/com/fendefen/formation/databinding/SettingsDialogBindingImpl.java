/*
 * Concrete binding for one settings dialog layout that only hands view references to
 * SettingsDialogBinding. sViewsWithIds maps eighteen view ids to slots 1 to 18, mapBindings fills
 * a nineteen-slot array whose slot 0 is the root ScrollView, and the private constructor passes
 * each slot to the matching superclass parameter. With no variables and no observed fields, the
 * dirty flag only records whether the single empty pass has run.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendefen.formation.R;

public class SettingsDialogBindingImpl extends SettingsDialogBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: backUpMediaBT is stored in slot 15 and reaches the superclass as its second
        // view argument.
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
        sViewsWithIds.put(R.id.formsStructureRow, 18);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public SettingsDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nineteen slots: the root plus the eighteen ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private SettingsDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // This layout has no iconRowDivider2 id, so null is passed for that parameter; a local
        // field count of 0 means no observable slots.
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[6]
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[15]
            , (android.widget.TableRow) bindings[14]
            , (android.widget.TableRow) bindings[1]
            , (android.widget.TableRow) bindings[11]
            , (android.widget.TableRow) bindings[12]
            , (android.widget.Spinner) bindings[5]
            , (android.widget.TableRow) bindings[18]
            , (android.widget.TableRow) bindings[13]
            , (android.widget.TableRow) bindings[9]
            , (android.widget.TableRow) bindings[8]
            , (android.widget.TableRow) null
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (android.widget.Spinner) bindings[3]
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[17]
            , (android.widget.TableRow) bindings[16]
            , (androidx.appcompat.widget.SwitchCompat) bindings[7]
            , (android.widget.TableRow) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // Slot 0 is the root ScrollView, kept as a private reference with its tag cleared.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit used; it marks the one pass that executeBindings still has
                // to run.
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
        // No fields are registered, so no change notification can mark anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so clearing the flag is all a pass does, after
        // which hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
