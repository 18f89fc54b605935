/*
 * Shows the settings dialog with a dark pop-up theme, its own layout, a title and a fixed
 * background colour.
 */
package com.fendefen.formation.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.fendefen.formation.R;

public class SettingsFragment extends DialogFragment {

	public static SettingsFragment newInstance() {
		SettingsFragment frag = new SettingsFragment();
		Bundle args = new Bundle();
		args.putInt("num", 123);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Creates the settings dialog
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Without a host activity there is no context to build the dialog from, so none is
		// returned.
		if (getActivity() == null) return null;
		final Dialog dialog = new Dialog(getActivity(),R.style.DarkPopUpTheme);
		dialog.setContentView(R.layout.settings_dialog);
		dialog.setTitle(R.string.action_settings);
		dialog.getWindow().getDecorView().setBackgroundColor(0xff3fc3cb);

		return dialog;
	}

}
