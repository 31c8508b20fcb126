/*
 * Spinner adapter that shows the name of each AgamaModel in a fixed array. getView and
 * getDropDownView both delegate to getCustomView, so the closed spinner and its drop-down list use
 * the same spinner_row layout.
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
import calvitro.amarta.model.AgamaModel;

public class AgamaAdapter extends ArrayAdapter<AgamaModel> {
    private Context context;
    private AgamaModel[] values;

    public AgamaAdapter(Context context, int textViewResourceid, AgamaModel[] values) {
        super(context, textViewResourceid, values);
        this.context = context;
        this.values = values;
    }

    /**
     * Count and items come from this class's own array reference.
     */
    public int getCount() {
        return values.length;
    }

    public AgamaModel getItem(int position) {
        return values[position];
    }

    /**
     * The position doubles as the id, so ids are not stable across data changes.
     */
    public long getItemId(int position) {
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
     * Inflates a fresh row on every call and ignores convertView.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.spinner_row, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.spinner_row_cust_view);
        textView.setText(getItem(position).getName());
        return view;
    }

}
