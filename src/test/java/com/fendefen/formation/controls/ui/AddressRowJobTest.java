/*
 * Runs one Robolectric test against the rule's server. The ben account logs on, and the test takes
 * the FormsActivity intent produced by opening "Plot 7" and builds that activity. It finds the
 * AddressRow among the recycler's view holders and drives its postcode field, search image and
 * address spinner through the generated AddressRowBinding. Results are read from the latest toast,
 * the spinner's options and the form JSON saved in the database.
 */
package com.fendefen.formation.controls.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendefen.formation.R;
import com.fendefen.formation.StubServerRule;
import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.activities.MainActivity;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.databinding.AddressRowBinding;
import com.fendefen.formation.helpers.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static com.fendefen.formation.StubServerRule.idleUntil;
import static com.fendefen.formation.StubServerRule.logOnToList;
import static com.fendefen.formation.StubServerRule.openFormSet;
import static com.fendefen.formation.StubServerRule.startApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

// ben opens his set "Plot 7" from the form-set list; the address row of its first form (form
// 200) looks up a postcode typed without its space, a postcode with no addresses is refused, and
// the address chosen from the list is saved with the form.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h9000dp")
public class AddressRowJobTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void grantPermissions() {
        StubServerRule.grantPermissions();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void postcodeLookupListsTheAddressesAndTheChosenOneIsSaved() throws Exception {
        MainActivity main = startApp();
        logOnToList(main, "ben", "Field#2024", "Plot 7");
        Intent intent = openFormSet(main, "Plot 7").intent;
        // Only the form's local ID is used later, to read back what the save stored.
        UserForm form = ((ArrayList<UserForm>) intent.getSerializableExtra("lstForm")).get(0);
        ActivityController<FormsActivity> controller = Robolectric.buildActivity(FormsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is tall enough to show every row of the form
        RecyclerView rv = FormsActivity.recyclerView;
        // If several holders are AddressRows, the last one wins; if none is, row stays null.
        AddressRowBinding row = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            CustomTableRow holder = (CustomTableRow) rv.getChildViewHolder(rv.getChildAt(i));
            if (holder instanceof AddressRow) {
                row = (AddressRowBinding) holder.getMBinding();
            }
        }
        // The copy is effectively final, so the idleUntil lambdas below can capture it.
        AddressRowBinding address = row;

        // A postcode with no addresses brings up the not-found toast and leaves only the
        // placeholder option.
        address.postcodeEditText.setText("ZZ99 9ZZ");
        address.searchImageView.performClick();
        String notFound = main.getString(R.string.error_address_not_found);
        idleUntil("refusal", () -> notFound.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("Select Address"), address.addressSpinner.getOptions());

        // The postcode is typed in lower case and without its space, yet it still finds the LS1
        // 4AP address.
        address.postcodeEditText.setText("ls14ap");
        address.searchImageView.performClick();
        idleUntil("addresses", () -> address.addressSpinner.getOptions().size() > 1);
        assertEquals(Arrays.asList("Select Address", "North Depot, 4 Aire Place, Leeds, LS1 4AP"), address.addressSpinner.getOptions());
        address.addressSpinner.performClick();
        // The spinner's dropdown is a popup whose content view is a ListView, taken as the
        // application's latest popup.
        ListView addresses = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 1 skips the "Select Address" placeholder at 0.
        addresses.performItemClick(null, 1, 1);
        shadowOf(controller.get()).clickMenuItem(R.id.action_forms_save);
        shadowOf(Looper.getMainLooper()).idle();

        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.open();
        JSONObject saved = db.getUserFormByID(form.getId()).getFormJson();
        db.close();
        // The address row's answer is stored under key "34" as JSON: the chosen address, with the
        // postcode left empty.
        assertEquals("{\"address\":\"North Depot, 4 Aire Place, Leeds, LS1 4AP\",\"postcode\":\"\"}", saved.get("34").toString());
        // Takes the activity down so that it does not linger into other tests.
        controller.pause().stop().destroy();
    }
}
