package com.fendefen.formation.controls.ui;

import android.os.Looper;
import android.widget.FrameLayout;

import com.fendefen.formation.R;
import com.fendefen.formation.StubServerRule;
import com.fendefen.formation.activities.MainActivity;
import com.fendefen.formation.adapters.ItemAdapter;
import com.fendefen.formation.controls.data.RowData;
import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;
import com.fendefen.formation.controls.factories.Manufactory;
import com.fendefen.formation.controls.ui.uiConstructors.RowConstructor;
import com.fendefen.formation.databinding.AddressRowBinding;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static com.fendefen.formation.StubServerRule.idleUntil;
import static com.fendefen.formation.StubServerRule.startApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

// J23: an address row of a form, built and bound by the form's adapter as the form screen does,
// looks up a postcode typed without its space; a postcode with no addresses is refused.
@RunWith(RobolectricTestRunner.class)
public class AddressRowJobTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void postcodeLookupListsTheAddresses() throws Exception {
        MainActivity activity = startApp();
        JSONObject field = new JSONObject("{\"type\":\"address\",\"label\":\"Site address\",\"order\":1,\"ref\":\"site\"}");
        RowDataInfo info = Manufactory.getFactory("dataInfo").getRowDataInfo(field, 1.0, new ArrayList<>(), new ArrayList<>(), "1", "site", 1);
        RowData data = Manufactory.getFactory("rowdata").getRowData("address", info);
        RowConstructor constructor = Manufactory.getFactory("rowui").getRowConstructor("address", field, 101);
        constructor.setItemTag("1");
        ItemAdapter adapter = new ItemAdapter(activity, Collections.singletonList(constructor), Collections.singletonList(data));
        CustomTableRow row = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        AddressRowBinding binding = (AddressRowBinding) row.getMBinding();

        binding.postcodeEditText.setText("ls14ap");
        binding.searchImageView.performClick();
        idleUntil("addresses", () -> binding.addressSpinner.getOptions().size() > 1);
        assertEquals(Arrays.asList("Select Address", "North Depot, 4 Aire Place, Leeds, LS1 4AP"), binding.addressSpinner.getOptions());

        binding.postcodeEditText.setText("ZZ99 9ZZ");
        binding.searchImageView.performClick();
        String notFound = activity.getString(R.string.error_address_not_found);
        idleUntil("refusal", () -> notFound.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("Select Address"), binding.addressSpinner.getOptions());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
