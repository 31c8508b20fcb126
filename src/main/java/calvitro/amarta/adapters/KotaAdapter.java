/*
 * Spinner adapter that shows KotaModel entries from an ArrayList by name. Both the selected view
 * and the drop-down rows come from getCustomView, which fills a spinner_row with the item's
 * getName(). getCount and getItem use the list object also passed to ArrayAdapter, and ids are
 * positions.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.model.KotaModel;

import java.util.ArrayList;

public class KotaAdapter extends ArrayAdapter<KotaModel> {
    private Context context;
    private ArrayList<KotaModel> values;

    public KotaAdapter(Context context, int textViewResourceId,
                       ArrayList<KotaModel> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        // The caller's list is kept as the same object, so later edits to it change what getCount
        // and getItem return.
        this.values = values;
    }

    public int getCount() {
        return values.size();
    }

    public KotaModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Uses the same builder as getView, so both views look alike.
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for each call, and convertView is not read; a null entry throws on
        // getName().
        View row = LayoutInflater.from(context).inflate(R.layout.spinner_row, parent, false);
        TextView label = row.findViewById(R.id.spinner_row_cust_view);
        label.setText(getItem(position).getName());

        return row;
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id.
        return position;
    }
}
