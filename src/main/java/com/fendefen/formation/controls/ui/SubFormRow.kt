/*
 * Table row that opens a sub-form when tapped. The form ID comes from the row's defaultValue, and
 * the row's list position is recorded so the parent form can be returned to.
 */
package com.fendefen.formation.controls.ui

import androidx.databinding.ViewDataBinding
import com.fendefen.formation.activities.FormsActivity
import com.fendefen.formation.classes.SubFormsPositions
import com.fendefen.formation.databinding.SubFormRowBinding

class SubFormRow(binding: ViewDataBinding) : CustomTableRow(binding) {
    private val mBinding: SubFormRowBinding
    override fun getMBinding(): SubFormRowBinding = mBinding

    init {
        mBinding = binding as SubFormRowBinding
    }

    override fun initialiseRow() {
        mBinding.root.setOnClickListener {
            //Check to make sure the current form is valid, if not, then prompt for confirmation. If all well then load next form
            if (FormsActivity.getInstance().currentFormIsValid()) {
                // defaultValue must hold an integer form ID; toInt throws on any other text.
                FormsActivity.getInstance().loadForm(rowConstructor.defaultValue.toInt(), 0)
            } else {
                // An invalid current form asks the user before leaving instead of loading the
                // sub-form at once.
                FormsActivity.getInstance().promptToNavigate(rowConstructor.defaultValue.toInt(), 0)
            }

            // The position is recorded on every tap with the activity's formID, read after the
            // load or prompt call.
            val subFormPosition = SubFormsPositions(FormsActivity.getInstance().formID, FormsActivity.recyclerView.getChildLayoutPosition(itemView))
            FormsActivity.getInstance().subFormPositions.add(subFormPosition)
        }
    }

}
