/*
 * Adapts a list of WarnaMotorModel items for a spinner, showing each item by its name. The
 * constructor's list is kept in values and also handed to ArrayAdapter, and count and item lookups
 * read values directly. Both the closed view and each dropdown row are built by getCustomView.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.model.WarnaMotorModel;

import java.util.ArrayList;

public class WarnaMotorAdapter extends ArrayAdapter<WarnaMotorModel> {

    private Context context;
    private ArrayList<WarnaMotorModel> values;

    public WarnaMotorAdapter(Context context, int resource, ArrayList<WarnaMotorModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.values = objects;
    }

    public int getCount() {
        return values.size();
    }

    public WarnaMotorModel getItem(int position) {
        // Positions outside 0 to size-1 throw IndexOutOfBoundsException from ArrayList.
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // A new spinner_row is inflated on every call; passing parent with false gives it the
        // parent's layout params without attaching it.
        LayoutInflater inflater = LayoutInflater.from(context);
        View mySpinner = inflater.inflate(R.layout.spinner_row, parent, false);
        TextView main_text = (TextView) mySpinner
                .findViewById(R.id.spinner_row_cust_view);
        main_text.setText(getItem(position).getName());
        return mySpinner;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes if the list is reordered.
        return position;
    }

}
