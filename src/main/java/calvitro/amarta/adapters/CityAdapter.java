/*
 * Feeds MessageCity items to an ArrayAdapter-backed list. Each city's name is shown as black text
 * in both the closed view and the drop-down, and getName and getIdCity return a position's name
 * and id.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import calvitro.amarta.model.MessageCity;

import java.util.List;

public class CityAdapter extends ArrayAdapter<MessageCity> {

    private Context context;
    private List<MessageCity> values;

    /**
     * The same list is passed to ArrayAdapter and kept here for getCount, getItem and the name and
     * id lookups.
     */
    public CityAdapter(Context context, int textViewResourceId, List<MessageCity> values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount(){
        return values.size();
    }

    @Override
    public MessageCity getItem(int position){
        return values.get(position);
    }

    public String getName(int position) {
        String name = values.get(position).getCityName();
        return name;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public String getIdCity(int position) {
        String idcity = values.get(position).getIdCity();
        return idcity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new TextView on every call, ignoring convertView and the layout passed to the
        // constructor.
        TextView label = new TextView(context);
        label.setTextColor(Color.BLACK);
        label.setText(getItem(position).getCityName());
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label = new TextView(context);
        label.setTextColor(Color.BLACK);
        label.setText(getItem(position).getCityName());
        return label;
    }
}
