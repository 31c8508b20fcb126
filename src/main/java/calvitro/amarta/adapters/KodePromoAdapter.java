/*
 * Spinner adapter that shows KodePromoModel entries from an ArrayList by name. Every view, whether
 * closed or in the drop-down, comes from getCustomView, which fills a spinner_row label with
 * getName(). Count and items come from the same list object given to ArrayAdapter, and an entry's
 * id is its index.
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
import calvitro.amarta.model.KodePromoModel;

import java.util.ArrayList;

public class KodePromoAdapter extends ArrayAdapter<KodePromoModel> {
    private Context mContext;
    private ArrayList<KodePromoModel> values;

    public KodePromoAdapter(Context context, int resource, ArrayList<KodePromoModel> objects) {
        super(context, resource, objects);
        mContext = context;
        // The caller's list object is stored, so getCount and getItem track its current contents.
        values = objects;
    }

    public int getCount() {
        return values.size();
    }

    public KodePromoModel getItem(int i) {
        // An index outside the list throws IndexOutOfBoundsException.
        return values.get(i);
    }

    public long getItemId(int i) {
        // The id is the position itself.
        return i;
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

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh spinner_row and ignores convertView; an entry with a null
        // reference throws on getName().
        View row = LayoutInflater.from(mContext).inflate(R.layout.spinner_row, parent, false);
        TextView label = row.findViewById(R.id.spinner_row_cust_view);
        label.setText(getItem(position).getName());

        return row;
    }
}
