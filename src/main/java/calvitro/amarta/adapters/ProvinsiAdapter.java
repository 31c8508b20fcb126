/*
 * Feeds a spinner with ProvinsiModel names from the list it is given. Both the closed view and
 * each drop-down row are built the same way through getCustomView.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.model.ProvinsiModel;

import java.util.ArrayList;

public class ProvinsiAdapter extends ArrayAdapter<ProvinsiModel> {

    private Context context;
    private ArrayList<ProvinsiModel> values;

    public ProvinsiAdapter(Context context, int textViewResourceId, ArrayList<ProvinsiModel> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        // Reads the constructor's list, the same list the base adapter was given, so both see the
        // same items.
        return values.size();
    }

    @Override
    public ProvinsiModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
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
        // A new spinner_row is inflated on every call because convertView is not reused; the row
        // shows only getName.
        View view = inflater.inflate(R.layout.spinner_row, parent, false);
        TextView main_text = (TextView) view.findViewById(R.id.spinner_row_cust_view);
        main_text.setText(getItem(position).getName());
        return view;
    }
}
