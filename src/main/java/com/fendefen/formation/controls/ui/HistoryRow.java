/*
 * Draws a form's submission history as a table inside this row. initialiseRow builds it only while
 * the table is still empty, so repeated calls add nothing. The header has a submission-date
 * column, then one column per configured title, or failing that, the labels of form rows whose tag
 * matches a history item key. The row value is parsed as a JSON array of objects and drawn from
 * last element to first, each showing "Submitted" and one cell per history item key.
 */
package com.fendefen.formation.controls.ui;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.databinding.HistoryRowBinding;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class HistoryRow extends CustomTableRow {

    private final HistoryRowBinding mBinding;

    public HistoryRow(ViewDataBinding binding) {
        super(binding);
        mBinding = (HistoryRowBinding) binding;
    }

    @Override
    public HistoryRowBinding getMBinding() {
        return mBinding;
    }

    /**
     * Builds the history table once: a header row with the
     * item titles, then one row per submission, newest first.
     */
    @Override
    public void initialiseRow() {

        // Guards against rebuilding: once the header row exists, later calls do nothing.
        if (mBinding.tableHistory.getChildCount() < 1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            LinearLayout.LayoutParams paramsExpand = new LinearLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.MATCH_PARENT);
            paramsExpand.weight = 2;
            TableRow headerRow = new TableRow(context);
            headerRow.setBackgroundColor(Color.argb(255, 156, 156, 156));
            TextView tableHeader = new TextView(context);
            tableHeader.setText(R.string.history_submission_date);
            tableHeader.setPadding(15, 15, 30, 15);
            headerRow.addView(tableHeader);


            if (getRowData().getFormSubmissionHistoryItemsTitles().size() > 0) {
                for (int i = 0; i < getRowData().getFormSubmissionHistoryItemsTitles().size(); i++) {
                    tableHeader = new TextView(context);
                    tableHeader.setText((CharSequence) getRowData().getFormSubmissionHistoryItemsTitles().get(i));
                    tableHeader.setPadding(15, 15, 30, 15);
                    headerRow.addView(tableHeader);
                }
            } else {
                // Without titles, each history item key is looked up among all rows of the parent
                // form, and each matching row adds its label as a header.
                for (int i = 0; i < getRowData().getFormSubmissionHistoryItems().size(); i++) {

                    Iterator<RowData> rowDataIterator = rowData.parentForm.formDataArrayList.iterator();
                    while (rowDataIterator.hasNext()) {
                        RowData data = rowDataIterator.next();
                        if (data.getRowTag().equals(getRowData().getFormSubmissionHistoryItems().get(i).toString())) {
                            // Rows of type "submitButton" never get a header column.
                            if (data.getType().equals("submitButton")) {
                                continue;
                            }
                            tableHeader = new TextView(context);
                            tableHeader.setText(data.getRowlabel());
                            tableHeader.setPadding(15, 15, 30, 15);
                            headerRow.addView(tableHeader);
                        }
                    }
                }
            }

            mBinding.tableHistory.addView(headerRow);
            JSONObject formDataItem;
            // An empty value means no submissions, so only the header row is shown.
            if (getRowData().getValue().length() > 0) {
                // load the values
                try {
                    JSONArray historyItems = new JSONArray(getRowData().getValue());
                    // Walks the array backwards, so the last stored submission appears directly
                    // under the header.
                    for (int i = historyItems.length() - 1; i >= 0; i--) {
                        TableRow tr = new TableRow(context);
                        formDataItem = historyItems.getJSONObject(i);
                        TextView dateItem = new TextView(context);
                        dateItem.setText(formDataItem.getString("Submitted"));
                        dateItem.setPadding(15, 15, 30, 15);
                        tr.addView(dateItem);

                        for (int itemIndex = 0; itemIndex < getRowData().getFormSubmissionHistoryItems().size(); itemIndex++) {
                            TextView valueItem = new TextView(context);
                            // A missing key yields an empty cell so the value cells stay in key
                            // order.
                            if (formDataItem.has(getRowData().getFormSubmissionHistoryItems().get(itemIndex).toString()))
                                valueItem.setText(formDataItem.getString(getRowData().getFormSubmissionHistoryItems().get(itemIndex).toString()));
                            else
                                valueItem.setText("");
                            valueItem.setMinLines(1);
                            valueItem.setSingleLine(false);
                            // Long values wrap onto several lines instead of widening the column
                            // past 350 pixels.
                            valueItem.setMaxWidth(350);
                            valueItem.setPadding(15, 15, 30, 15);
                            tr.addView(valueItem);
                        }

                        mBinding.tableHistory.addView(tr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
