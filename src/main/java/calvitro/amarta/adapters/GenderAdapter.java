/*
 * Spinner adapter over a fixed GenderModel array, where the closed spinner and its drop-down list
 * both show each item's getName() in a spinner_row layout. Count, item and id all come from the
 * same array that is handed to ArrayAdapter, and the position doubles as the id.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.model.GenderModel;

public class GenderAdapter extends ArrayAdapter<GenderModel> {
    private Context context;
    private GenderModel[] values;

    public GenderAdapter(Context context, int textViewResourceId,
                         GenderModel[] values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    public int getCount() {
        return values.length;
    }

    public GenderModel getItem(int position) {
        return values[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Routed through getCustomView as well, so drop-down rows look the same as the selected view.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new spinner_row; convertView is passed along but not read. A null
        // array element throws on getName().
        View row = LayoutInflater.from(context).inflate(R.layout.spinner_row, parent, false);
        TextView label = row.findViewById(R.id.spinner_row_cust_view);
        label.setText(getItem(position).getName());

        return row;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow array order.
        return position;
    }
}
