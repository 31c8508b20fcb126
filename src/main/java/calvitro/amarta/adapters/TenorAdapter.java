/*
 * Feeds a spinner with tenor choices held in an array of TenorModel, shown by name and found by
 * value. The list constructor copies each entry into a new array, while the array constructor
 * keeps the given array. getCount and getItem read that array rather than the base adapter's own
 * store.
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
import calvitro.amarta.model.TenorModel;

import java.util.ArrayList;

public class TenorAdapter extends ArrayAdapter<TenorModel> {

    private Context context;
    private TenorModel[] values;

    public TenorAdapter(Context context, int textViewResourceId, TenorModel[] values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    public TenorAdapter(Context context, int textViewResourceId, ArrayList<TenorModel> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        // Each model is rebuilt from its value and name, so later edits to the caller's models do
        // not reach this array; the base adapter still gets the original list.
        TenorModel[] mValues = new TenorModel[values.size()];
        int i = -1;
        for(TenorModel jTenor : values){
            mValues[++i] = new TenorModel(jTenor.getValue(), jTenor.getName());
        }
        this.values = mValues;
    }

    /**
     * Returns the index of the first tenor whose value equals tenorValue, or -1 if none does; for
     * values 12, 24, 36 and input 24 the result is 1. A model with a null value throws here.
     */
    public int getPositionByValue(String tenorValue){
        int i = -1;
        for (TenorModel tenor : values){
            i++;
            if(tenor.getValue().equals(tenorValue))
                return i;
        }
        return -1;
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public TenorModel getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates a fresh spinner_row on each call, ignoring convertView, and shows only the tenor's
     * name.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.spinner_row, parent, false);
        TextView main_text = (TextView) view.findViewById(R.id.spinner_row_cust_view);
        main_text.setText(getItem(position).getName());
        return view;
    }
}
