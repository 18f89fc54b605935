/*
 * Checks generated bindings by reflection. It walks R.layout's fields, camel-cases each layout
 * name into a binding class name, and skips layouts that have no such class. Each remaining layout
 * is inflated through DataBindingUtil with a throwaway FrameLayout as parent, and every public,
 * non-static View field still null afterwards is collected. The test fails once, listing them all.
 * The phone run exempts the TABLET_ONLY names, and the sw600dp run exempts none.
 */
package com.fendefen.formation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertTrue;

// Every layout that has a binding class inflates through DataBindingUtil into that class, with
// each of its view fields set, on phones and on sw600dp tablets.
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {
    // Views that only the layout-sw600dp forms hold; the phone Impls leave these fields null.
    private static final List<String> TABLET_ONLY = Arrays.asList("fragment_forms_list.submittedRecordTextView",
            "fragment_forms_list.syncedRecordTextView", "lookup_dropdown_row.optionsRow", "settings_dialog.iconRowDivider2");

    @Test
    public void eachBindingLayoutInflatesWithEveryView() throws Exception {
        inflateAll(TABLET_ONLY);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void eachBindingLayoutInflatesOnTablets() throws Exception {
        inflateAll(Collections.emptyList());
    }

    private void inflateAll(List<String> absent) throws Exception {
        // The AppTheme wrapper gives inflation the theme attributes the layouts resolve.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        List<String> faults = new ArrayList<>();
        for (Field layout : R.layout.class.getFields()) {
            Class<?> type;
            try {
                // For example, "fragment_forms_list" becomes FragmentFormsListBinding.
                type = Class.forName("com.fendefen.formation.databinding." + camelCase(layout.getName()) + "Binding");
            } catch (ClassNotFoundException notBound) {
                continue;
            }
            // The parent supplies layout params, while attachToRoot false keeps the view
            // unattached.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layout.getInt(null), new FrameLayout(inflater.getContext()), false);
            assertTrue(layout.getName(), type.isInstance(binding));
            // getFields gives public fields only, inherited ones included. Static ones are
            // filtered out below.
            for (Field field : type.getFields()) {
                if (View.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers())
                        && field.get(binding) == null && !absent.contains(layout.getName() + "." + field.getName())) {
                    faults.add(layout.getName() + "." + field.getName());
                }
            }
        }
        assertTrue(faults.toString(), faults.isEmpty());
    }

    private static String camelCase(String name) {
        StringBuilder out = new StringBuilder();
        // Each underscore-separated part gets an upper-case first letter, for example
        // "settings_dialog" → "SettingsDialog".
        for (String part : name.split("_")) {
            out.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return out.toString();
    }
}
