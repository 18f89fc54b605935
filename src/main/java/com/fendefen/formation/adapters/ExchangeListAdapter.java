package com.fendefen.formation.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.ExchangeItem;

import java.util.ArrayList;

/**
 * Lists exchange items, showing currency code, description and rate.
 */
public class ExchangeListAdapter extends ArrayAdapter<ExchangeItem> {
    private final Context context;
    private final ArrayList<ExchangeItem> exchangeItems;

    public ExchangeListAdapter(Context context, ArrayList<ExchangeItem> values) {
        // context must be an Activity, because getView casts it to get the layout inflater.
        super(context, R.layout.exchange_list_item, values);

        this.context = context;
        this.exchangeItems = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ExchangeItemHolder viewHolder;
        //check to see if the reused view is null or not, if is not null then reuse it
        if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            convertView = inflater.inflate(R.layout.exchange_list_item, parent, false); //must match the layout id

            // well set up the ViewHolder
            viewHolder = new ExchangeItemHolder();
            if (convertView != null) {
                // exchange_list_item must contain codeTextView, currencyDescTextView and
                // exchangeRateTextView.
                viewHolder.codeTextView = (TextView) convertView.findViewById(R.id.codeTextView);
                viewHolder.currencyDescTextView = (TextView) convertView.findViewById(R.id.currencyDescTextView);
                viewHolder.exchangeRateTextView = (TextView) convertView.findViewById(R.id.exchangeRateTextView);
                // store the holder with the view.
                convertView.setTag(viewHolder);
            }
        }
        // reuse the current object's view holder
        else
            viewHolder = (ExchangeItemHolder) convertView.getTag();

        // get the object you want to work with
        ExchangeItem item = exchangeItems.get(position);

        viewHolder.codeTextView.setText(item.getCurrencyCode());
        viewHolder.currencyDescTextView.setText(item.getCurrencyDesc());
        // The rate is shown as String.valueOf renders it, with no rounding or currency formatting.
        viewHolder.exchangeRateTextView.setText(String.valueOf(item.getExchangeRate()));
        // return the view to be used as a list item
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID, so IDs shift when the list changes.
        return position;
    }

    static class ExchangeItemHolder {
        TextView codeTextView;
        TextView currencyDescTextView;
        TextView exchangeRateTextView;
    }
}
