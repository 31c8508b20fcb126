/*
 * A spinner adapter for a list of PartnerBisnisModel that shows each item's name in a spinner_row
 * layout. The same row is used for the closed spinner and for its drop-down. getView and
 * getDropDownView both go through getCustomView, which inflates a new row on every call instead of
 * reusing convertView.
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
import calvitro.amarta.model.PartnerBisnisModel;

import java.util.ArrayList;

public class PartnerBisnisAdapter extends ArrayAdapter<PartnerBisnisModel> {
    private Context context;
    private ArrayList<PartnerBisnisModel> values;

    public PartnerBisnisAdapter(Context context, int textViewResourceId, ArrayList<PartnerBisnisModel> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    /**
     * Count and items come from the list passed to the constructor, which is the same list handed
     * to ArrayAdapter.
     */
    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public PartnerBisnisModel getItem(int position) {
        return values.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh view is inflated on each call and convertView is not used.
        View mView = inflater.inflate(R.layout.spinner_row, parent, false);

        TextView textView = mView.findViewById(R.id.spinner_row_cust_view);
        PartnerBisnisModel partnerBisnisModel = getItem(position);

        // A null item leaves the row's text as the layout defines it.
        if (partnerBisnisModel != null) {
            textView.setText(partnerBisnisModel.getName());
        }

        return mView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
