/*
 * Renders each FormCountClass as a list row showing a form name and a count, reusing recycled rows
 * through a view holder kept in each row's tag. getView inflates and caches the two TextViews only
 * when no recycled view is offered, then binds the item at the requested position. The context
 * must be an Activity because the inflater is taken from it.
 */
package com.fendefen.formation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormCountClass;

import java.util.ArrayList;

public class FormListAdapter extends ArrayAdapter<FormCountClass> {

	private final Context context;
	/**
	 * Same list handed to the superclass, so getView reads exactly the items the adapter reports.
	 */
	private final ArrayList<FormCountClass> formCountItems;

	public FormListAdapter(Context context, ArrayList<FormCountClass> values) {
		super(context, R.layout.exchange_list_item, values);
		this.context = context;
		this.formCountItems = values;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FormItemHolder holder;
		View rowView = convertView;
		if (rowView == null) {
			// The cast throws ClassCastException if the adapter was built with a non-Activity
			// context.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			rowView = inflater.inflate(R.layout.formcount_list_item, parent,
					false);
			holder = new FormItemHolder();
			if (rowView != null) {
				holder.formNameView = (TextView) rowView
						.findViewById(R.id.formNameView);
				holder.formCountView = (TextView) rowView
						.findViewById(R.id.formCountView);

                        rowView.setTag(holder);
			}

		} else {
			// Recycled rows carry the holder stored at inflation, so no view lookups repeat.
			holder = (FormItemHolder) rowView.getTag();
		}

		FormCountClass fcc = formCountItems.get(position);

		holder.formNameView.setText(fcc.getFormName());
		holder.formCountView.setText(fcc.getFormCount());

		return rowView;
	}

	static class FormItemHolder {
		TextView formNameView;
		TextView formCountView;
	}

	/**
	 * Ids equal positions, so they shift whenever items are removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
