/*
 * Feeds a spinner with TipeMotorModel entries from the given list. Each row shows the name over
 * its getHargaJual value, formatted as a number for the device locale, and both the closed view
 * and the drop-down rows come from getCustomView.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.model.TipeMotorModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TipeMotorAdapter extends ArrayAdapter<TipeMotorModel> {

    private Context context;
    private ArrayList<TipeMotorModel> values;

    public TipeMotorAdapter(Context context, int textViewResourceId, ArrayList<TipeMotorModel> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public TipeMotorModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Uses its own two-line spinner_tipe_motor layout, inflated fresh on each call without
        // reusing convertView.
        View view = inflater.inflate(R.layout.spinner_tipe_motor, parent, false);
        TextView main_text = (TextView) view.findViewById(R.id.text_main_seen);
        main_text.setText(getItem(position).getName());
        TextView sub_text = (TextView) view.findViewById(R.id.sub_text_seen);
        // getHargaJual must be a numeric string or parseDouble throws; grouping follows the
        // locale, so 15000000 shows as 15,000,000 in English or 15.000.000 in Indonesian.
        sub_text.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(getItem(position).getHargaJual())));
        return view;
    }
}
