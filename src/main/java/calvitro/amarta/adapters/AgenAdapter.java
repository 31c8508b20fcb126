/*
 * Spinner adapter that shows each AgenModel's name from a list. getView and getDropDownView both
 * go through getCustomView, so the selected item and the drop-down rows share the spinner_row2
 * layout.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.model.AgenModel;

import java.util.ArrayList;

public class AgenAdapter extends ArrayAdapter<AgenModel> {
    private Context mContext;
    private ArrayList<AgenModel>values;

    public AgenAdapter(Context context, int resource, ArrayList<AgenModel>values) {
        super(context, resource, values);
        this.mContext = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        // Size and items are read from the held list, so changes made to that list show after the
        // spinner redraws.
        return values.size();
    }

    @Override
    public AgenModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates a new row per call, ignoring convertView; a null item leaves the label with the
     * layout's default text.
     */
    private View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View row = inflater.inflate(R.layout.spinner_row2, parent, false);
        TextView label = (TextView) row.findViewById(R.id.spinner_row_cust_view);
        AgenModel spinnerAgenModel = getItem(position);
        if (spinnerAgenModel != null) {
            label.setText(spinnerAgenModel.getName());
        }
        return row;
    }
}
