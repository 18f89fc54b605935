/*
 * Shows a form row holding one date, kept as dd/MM/yyyy text in rowData and in the row's text
 * view. initialiseRow fills in today's date when the row asks for a default or has no value. It
 * also makes a tap on the text open a DatePickerDialog, which reports back through onDateSet, and
 * makes the manual button call onClick, which opens a dialog for typing day, month and year. Both
 * paths check the date with isDateWithinRange before showing it, and the typed path also passes
 * through isDateValid first. Only the typed path writes the value into the binding's data as well
 * as the text view.
 */
package com.fendefen.formation.controls.ui.time;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.databinding.DateGroupRowBinding;
import com.fendefen.formation.helpers.DimensionsHelper;
import com.fendefen.formation.helpers.MyApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateGroupRow extends CustomTableRow implements DatePickerDialog.OnDateSetListener,
        View.OnClickListener {

    /**
     * Both constructors cast the given binding, so passing any binding other than
     * DateGroupRowBinding throws ClassCastException.
     */
    private final DateGroupRowBinding mBinding;

    public DateGroupRow(@NonNull ViewDataBinding binding) {
        super(binding);
        mBinding = (DateGroupRowBinding) binding;
    }

    /**
     * Passing true disables the root view; passing false leaves the view's enabled state as
     * inflated.
     */
    public DateGroupRow(@NonNull ViewDataBinding binding, boolean setReadOnly) {
        super(binding);
        mBinding = (DateGroupRowBinding) binding;
        if (setReadOnly) {
            mBinding.getRoot().setEnabled(!setReadOnly);
        }
    }

    @Override
    public DateGroupRowBinding getMBinding() {
        return mBinding;
    }

    @Override
    public void initialiseRow() {
        // A default-date row gets today's date on every call, even when a value is already stored;
        // other rows get it only when the value is empty.
        if (rowData.isDefaultDateTime() || rowData.getValue().isEmpty()) {

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String date = sdf.format(new Date());

            rowData.setValue(date);
            mBinding.dateTextView.setText(date);
        }
        // The picker only opens on rows that are not read-only, but the manual-entry button below
        // is wired in every case.
        if (!rowConstructor.isReadOnly()) {
            mBinding.dateTextView.setOnClickListener(view -> {
                // Today's date is only a fallback: showDatePickerDialog uses it just when the text
                // view is empty.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                showDatePickerDialog(year, month, day);

            });
        }

        mBinding.btnManual.setOnClickListener(this);
    }

    /**
     * Opens the picker at the date already shown, falling back to the given year, month and day.
     * The month is zero-based, as in Calendar.
     */
    public void showDatePickerDialog(int year, int month, int day) {
        // Add calendar in case date has already been entered so that calendar defaults
        // to this date
        Object mTargetObject = mBinding.dateTextView.getText();
        String dateString;
        DatePickerDialog dialog;

        // Each branch turns the view's text into a plain String; the split below needs that
        // string.
        if (mTargetObject instanceof String) {
            dateString = (String) mBinding.dateTextView.getText();
        } else if (mTargetObject instanceof SpannableStringBuilder) {
            dateString = ((SpannableStringBuilder) mBinding.dateTextView.getText()).toString();
        } else {
            dateString = mBinding.dateTextView.getText().toString();
        }

        if (dateString.isEmpty() ) {
            dialog = new DatePickerDialog(context, this, year, month, day);
        } else {
            // The shown text must be in dd/MM/yyyy form. For example, "05/03/2024" gives year
            // 2024, month 2 (March, zero-based) and day 5. Text in any other shape makes parseInt
            // or the array index throw.
            String[] dateSection = dateString.split("/");

            dialog = new DatePickerDialog(context, this, Integer.parseInt(dateSection[2]),
                    Integer.parseInt(dateSection[1]) - 1, Integer.parseInt(dateSection[0]));
        }
        dialog.show();
    }

    /**
     * Builds dd/MM/yyyy from the picker's zero-based month. For example, year 2024, monthOfYear 2
     * and dayOfMonth 5 give "05/03/2024".
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        //format to dd/MM/yyyy

        String textDay = String.valueOf(dayOfMonth);
        String textMonth = String.valueOf(monthOfYear + 1);

        if (dayOfMonth < 10) {
            textDay = "0" + textDay;
        }

        // The month is padded while monthOfYear is below 9, because the shown month is monthOfYear
        // + 1, so months 1 to 9 get a leading zero.
        if (monthOfYear < 9) {
            textMonth = "0" + textMonth;
        }

        String date = textDay + "/" + textMonth + "/" + year;
        // An out-of-range pick leaves the old text in place; isDateWithinRange has already told
        // the user the allowed range.
        if (isDateWithinRange(date)) {
            mBinding.dateTextView.setText(date);
        }
    }

    /**
     * These fields are reassigned each time onClick runs and hold the current dialog's fields,
     * which the listeners and the OK handler read.
     */
    private EditText dateDay, dateMonth, dateYear;

    /**
     * Builds and shows the manual-entry dialog. The day field moves focus to the month field, and
     * the month field moves it to the year field. The OK button only closes the dialog once the
     * typed date passes both checks.
     */
    @Override
    public void onClick(View view) {
        View dateEntryLayout = LayoutInflater.from(context).inflate(R.layout.date_entry, null);
        dateDay = dateEntryLayout.findViewById(R.id.dateDay);
        dateMonth = dateEntryLayout.findViewById(R.id.dateMonth);
        dateYear = dateEntryLayout.findViewById(R.id.dateYear);

        // Limit the day and month to two digits and year to four
        InputFilter[] filtersDayMonth = new InputFilter[1];
        filtersDayMonth[0] = new InputFilter.LengthFilter(2);
        dateDay.setFilters(filtersDayMonth);
        // Day and month share one filter array; this is fine because LengthFilter keeps no
        // per-field state.
        dateMonth.setFilters(filtersDayMonth);

        InputFilter[] filtersYear = new InputFilter[1];
        filtersYear[0] = new InputFilter.LengthFilter(4);
        dateYear.setFilters(filtersYear);

        dateDay.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() > 1) {  // move on once two digits are entered
                    dateMonth.requestFocus();
                }
            }
        });
        dateMonth.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() > 1) {  // move on once two digits are entered
                    dateYear.requestFocus();
                }
            }
        });

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DarkPopUpTheme);
        builder.setTitle(R.string.enter_date_manually);
        builder.setView(dateEntryLayout);
        builder.setPositiveButton(R.string.ok_text, (dialog, which) -> dialog.dismiss());
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        // The OK handler uses this reference to close the dialog only after a date is accepted.
        AlertDialog finalDialog = alertDialog;
        // This call shows the dialog, and it must come before getButton, because AlertDialog only
        // makes its buttons once it is shown.
        setDialogDefaults( alertDialog, false );

        // Clearing these flags lets the soft keyboard open for the EditText fields inside the
        // dialog.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Replacing the positive button's listener stops the builder's automatic dismiss, so the
        // dialog stays open after a failed check.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((View v) -> {
            try {

                boolean isEntryOK = true;

                if (dateDay.getText().toString().length() == 0) {
                    isEntryOK = false;
                }

                if (dateMonth.getText().toString().length() == 0) {
                    isEntryOK = false;
                }

                if (dateYear.getText().toString().length() == 0) {
                    isEntryOK = false;
                }

                // The date is padded to fixed width and then split. For example, day "5", month
                // "3" and year "2024" give "05032024" and then "05/03/2024". A two-digit year such
                // as "24" becomes "0024" and is later rejected by the year range.
                if (isEntryOK) {
                    // Build the date in the correct format
                    String date = String.format(Locale.getDefault(), "%02d%02d%04d",
                            Integer.parseInt(dateDay.getText().toString()),
                            Integer.parseInt(dateMonth.getText().toString()),
                            Integer.parseInt(dateYear.getText().toString()));


                    // Split the padded digits into dd/MM/yyyy
                    String checkDate = String.format("%s/%s/%s",
                            date.substring(0, 2),
                            date.substring(2, 4),
                            date.substring(4, 8));

                    // An invalid date shows an error naming it. A valid date outside the range
                    // keeps the dialog open, and isDateWithinRange shows the message.
                    if (isDateValid(checkDate)) {
                        if (isDateWithinRange(checkDate)) {
                            mBinding.getData().setValue(checkDate);
                            mBinding.dateTextView.setText(checkDate);
                            finalDialog.dismiss();
                        }
                    } else {
                        MyApplication.updateUser(context.getString(R.string.error_invalid_date, checkDate), Toast.LENGTH_LONG);
                    }
                } else {
                    MyApplication.updateUser(context.getString(R.string.error_complete_sections), Toast.LENGTH_LONG);
                }

            } catch (Exception e) {
                // Non-numeric text, which makes parseInt throw NumberFormatException, gets the
                // same "complete the sections" message as an empty field.
                MyApplication.updateUser(context.getString(R.string.error_complete_sections), Toast.LENGTH_LONG);
            }
        });

    }

    /**
     * Returns true only for a date in strict dd/MM/yyyy form with a month from 1 to 12, a year
     * from 1900 to 2100 and a day that fits the calendar's month length. A ParseException from the
     * strict parse ends up returning false.
     */
    public boolean isDateValid(String date) {
        try {
            // Reject dates still containing the DD/MM/YYYY placeholder letters
            if (date.contains("Y") || date.contains("M") || date.contains("D")) {
                return false;
            } else {
                // Strict parse so only dd/MM/yyyy is accepted, e.g. 10-10-2010 is rejected
                DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                df.setLenient(false);
                df.parse(date);

                // Check that we have at least 8 characters in total
                if (date.length() < 8) {
                    return false;
                }

                Calendar calendar = Calendar.getInstance();
                String[] dateSection = date.split("/");
                int day = Integer.parseInt(dateSection[0]);
                int month = Integer.parseInt(dateSection[1]);
                int year = Integer.parseInt(dateSection[2]);

                // Check for valid month
                if (month < 1 || month > 12) {
                    return false;
                } else {
                    // Set the month on the calendar to determine the number of days in month
                    calendar.set(Calendar.MONTH, month - 1);
                }

                // Check for valid year
                if (year < 1900 || year > 2100) {
                    return false;
                } else {
                    // Set the year on the calendar to determine whether it's a leap year
                    calendar.set(Calendar.YEAR, year);
                }

                // Check for valid day
                if (day < 1 || day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    return false;
                }

                return true;
            }
        } catch (ParseException ex) {
            // Not a valid dd/MM/yyyy date
        }
        return false;
    }

    /**
     * When the row has no date restriction, this returns true without parsing. Otherwise the
     * minimum is inclusive: compareTo below 0 means the date is before it. The maximum is also
     * inclusive, since Date.compareTo returns 1 only for a later date. Any failure shows the user
     * the allowed range, both dates formatted as dd/MM/yyyy.
     */
    private boolean isDateWithinRange(String checkDate) {
        if (!rowData.isIncludeDateRestriction()) {
            return true;
        }

        DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        df.setLenient(false);
        boolean isValid = true;
        try {
            // a valid checkDate in the format dd/MM/yyyy
            Date date = df.parse(checkDate);
            if (date != null) {

                if (date.compareTo(rowData.getMinDate()) < 0) {
                    isValid = false;
                }
                if (date.compareTo(rowData.getMaxDate()) >= 1) {
                    isValid = false;
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
            isValid = false;
        }

        // Tell the user the allowed range
        if (!isValid) {
            SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            String minDate = dt.format(rowData.getMinDate());
            String maxDate = dt.format(rowData.getMaxDate());
            MyApplication.updateUser(context.getString(R.string.error_outside_date_range, checkDate, minDate, maxDate), Toast.LENGTH_LONG);

        }

        return isValid;
    }

    /**
     * Shows the dialog first, so that its window exists, then sets its size. On a phone with
     * forceFullWidth false, the width comes from DimensionsHelper.getWidth; on a tablet, or with
     * forceFullWidth true, the window wraps its content. The window is also centred and marked
     * full screen.
     */
    private void setDialogDefaults(AlertDialog dialog, boolean forceFullWidth) {
        dialog.show();
        dialog.getWindow().setLayout(forceFullWidth || DimensionsHelper.isTablet(context)
                        ? WindowManager.LayoutParams.WRAP_CONTENT : DimensionsHelper.getWidth(context),
                WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
