/*
 * A spinner adapter for PicAlamatLeasingModel items that shows each entry's name and address in a
 * spinner_pic_alamat_row layout. The same row is used for the closed spinner and for its drop-down
 * list. getView and getDropDownView share getCustomView, which inflates a new two-field row on
 * every call instead of reusing convertView.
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
import calvitro.amarta.model.PicAlamatLeasingModel;

import java.util.ArrayList;

public class PicLeasingAdapter extends ArrayAdapter<PicAlamatLeasingModel> {
    private Context mContext;
    private ArrayList<PicAlamatLeasingModel> values;

    public PicLeasingAdapter(Context context, int textViewResourceId,
                               ArrayList<PicAlamatLeasingModel> values) {
        super(context, textViewResourceId, values);
        this.mContext = context;
        this.values = values;
    }

    /**
     * The adapter is backed by the list passed in, which is also given to ArrayAdapter, so both
     * read the same list object.
     */
    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public PicAlamatLeasingModel getItem(int position) {
        return values.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A new row is made on each call and convertView is not used; attachToRoot is false so the
        // spinner attaches the row itself.
        View mView = inflater.inflate(R.layout.spinner_pic_alamat_row, parent, false);
        TextView et_nama = (TextView) mView.findViewById(R.id.et_pic_name);
        TextView et_alamat= (TextView) mView.findViewById(R.id.et_pic_address);
        PicAlamatLeasingModel picModel = getItem(position);
        // A null item keeps the layout's default text in both fields.
        if (picModel != null) {
            et_nama.setText(picModel.getName());
            et_alamat.setText(picModel.getAddress());
        }
        return mView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
