/*
 * Shows Pelunasan records in a RecyclerView with item_info_pelunasan rows. The adapter starts with
 * an empty list, so it reports zero rows until setListPelunasan supplies data. onBindViewHolder
 * then copies twelve text fields of the record at each position into the matching TextViews that
 * ItemHolder caches once per row.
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
import calvitro.amarta.pojos.Pelunasan;

import java.util.ArrayList;

public class InfoPelunasanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Empty by default, so getItemCount returns 0 before any list is set.
     */
    private ArrayList<Pelunasan> mListPelunasan = new ArrayList<>();

    public InfoPelunasanAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the list reference is replaced, and nothing here tells the RecyclerView, so the caller
     * must request a refresh; a null argument makes getItemCount throw.
     */
    public void setListPelunasan(ArrayList<Pelunasan> listPelunasan) {
        mListPelunasan = listPelunasan;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_info_pelunasan, parent, false);

        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ItemHolder instances.
        ItemHolder itemHolder = (ItemHolder) holder;

        // The position must still be inside the current list, so after a shorter list is set the
        // RecyclerView has to be refreshed before it binds again.
        Pelunasan pelunasan = mListPelunasan.get(position);

        itemHolder.name.setText(pelunasan.name);
        itemHolder.createDate.setText(pelunasan.createDate);
        itemHolder.telp.setText(pelunasan.telp);
        itemHolder.noSpk.setText(pelunasan.noSpk);
        itemHolder.leasing.setText(pelunasan.leasing);
        itemHolder.noKontrak.setText(pelunasan.noKontrak);
        itemHolder.PK.setText(pelunasan.PK);
        itemHolder.tglTagih.setText(pelunasan.tglTagih);
        itemHolder.PP.setText(pelunasan.PP);
        itemHolder.tglKliring.setText(pelunasan.tglKliring);
        // total is shown as the raw string, with no number formatting.
        itemHolder.total.setText(pelunasan.total);
        itemHolder.tglLunas.setText(pelunasan.tglLunas);
    }

    @Override
    public int getItemCount() {
        // The row count follows whichever list was set last.
        return mListPelunasan.size();
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout listLayout;
        TextView name, createDate, telp, noSpk, leasing, noKontrak, PK, tglTagih, PP, tglKliring, total, tglLunas;

        ItemHolder(View itemView) {
            super(itemView);

            listLayout = itemView.findViewById(R.id.listLayout);
            name = itemView.findViewById(R.id.listName);
            createDate = itemView.findViewById(R.id.listTglBuat);
            telp = itemView.findViewById(R.id.listTelp);
            noSpk = itemView.findViewById(R.id.listNoSpk);
            leasing = itemView.findViewById(R.id.listLeasing);
            noKontrak = itemView.findViewById(R.id.listNoKontrak);
            PK = itemView.findViewById(R.id.listPK);
            tglTagih = itemView.findViewById(R.id.listTglTagih);
            PP = itemView.findViewById(R.id.listPP);
            tglKliring = itemView.findViewById(R.id.listTglKliring);
            total = itemView.findViewById(R.id.listTotal);
            tglLunas = itemView.findViewById(R.id.listTglLunas);
        }
    }
}
