/*
 * Shows Dokumen records in a RecyclerView with item_order_closed rows. The list is given to the
 * constructor and kept as the same object. Each bind copies nine string fields of the record at
 * that position into TextViews that ItemHolder finds once per row, with no formatting and no click
 * handling.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.pojos.Dokumen;

import java.util.ArrayList;

public class OrderClosedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list object.
     */
    private ArrayList<Dokumen> mListDokumens = new ArrayList<>();


    public OrderClosedAdapter(Context context, ArrayList<Dokumen> listDokumens) {
        mListDokumens = listDokumens;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false, so the RecyclerView supplies the layout params and does the
        // attaching itself.
        View view = inflater.inflate(R.layout.item_order_closed, parent, false);

        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because only ItemHolder is ever created here.
        ItemHolder itemHolder = (ItemHolder) holder;

        // The position must be within the list the adapter holds, so removing items from it needs
        // a RecyclerView refresh before the next bind.
        Dokumen dokumen = mListDokumens.get(position);
        itemHolder.name.setText(dokumen.name);
        itemHolder.createDate.setText(dokumen.createDate);
        itemHolder.noSj.setText(dokumen.noSj);
        itemHolder.telp.setText(dokumen.telp);
        itemHolder.noSpk.setText(dokumen.noSpk);
        itemHolder.fakturBeli.setText(dokumen.fakturBeli);
        itemHolder.stnk.setText(dokumen.stnk);
        itemHolder.pelat.setText(dokumen.pelat);
        itemHolder.bpkb.setText(dokumen.bpkb);
    }

    @Override
    public int getItemCount() {
        // The row count comes directly from the caller's list.
        return mListDokumens.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView name, createDate, noSj, telp, noSpk, fakturBeli, stnk, pelat, bpkb;

        public ItemHolder(View itemView) {
            super(itemView);
            // Several ids carry an OrderClosed suffix, while noSj, fakturBeli, stnk, pelat and
            // bpkb use plain ids; each must exist in item_order_closed, or findViewById returns
            // null and binding throws.
            name = itemView.findViewById(R.id.listNameOrderClosed);
            createDate = itemView.findViewById(R.id.listTglBuatOrderClosed);
            noSj = itemView.findViewById(R.id.listNoSj);
            telp = itemView.findViewById(R.id.listTelpOrderClosed);
            noSpk = itemView.findViewById(R.id.listNoSpkOrderClosed);
            fakturBeli = itemView.findViewById(R.id.listFakturBeli);
            stnk = itemView.findViewById(R.id.listStnk);
            pelat = itemView.findViewById(R.id.listPelat);
            bpkb = itemView.findViewById(R.id.listBpkb);
        }
    }
}
