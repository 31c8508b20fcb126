/*
 * Shows a list of Surat items, each in one item_surat row with the document name and number.
 * RecyclerView inflates rows into ItemHolders through onCreateViewHolder and fills each position's
 * text in onBindViewHolder.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.pojos.Surat;

import java.util.ArrayList;

public class SuratSpkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list, kept rather than copied, so the
     * caller's edits appear after the adapter is notified.
     */
    private ArrayList<Surat> mListSurats = new ArrayList<>();

    public SuratSpkAdapter(Context context, ArrayList<Surat> mListSurats) {
        this.context = context;
        this.mListSurats = mListSurats;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_surat, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ItemHolder.
        final ItemHolder itemHolder = (ItemHolder) holder;
        Surat s = mListSurats.get(position);

        // Both texts are set on every bind, so a recycled row never keeps an earlier item's name
        // or number.
        itemHolder.namaDok.setText(s.namaDokumen);
        itemHolder.noDok.setText(s.noDokumen);
    }

    @Override
    public int getItemCount() {
        return mListSurats.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout listLayout;
        TextView namaDok;
        TextView noDok;

        public ItemHolder(View v) {
            super(v);
            listLayout = (RelativeLayout) v.findViewById(R.id.listLayoutSuratSpk);
            namaDok = (TextView) v.findViewById(R.id.listNamaDok);
            noDok = (TextView) v.findViewById(R.id.listNoDok);

        }
    }
}
