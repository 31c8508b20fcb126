/*
 * Shows active Order records in a RecyclerView using item_doc_credit rows. The list starts empty
 * and is swapped in by setListOrders. onBindViewHolder fills the row's text, maps jenisKelamin to
 * one of two gender labels, underlines the noPo field and wires click listeners. Clicking noPo
 * opens the InfoPo activity for a result, and clicking noSpk calls back into the hosting activity,
 * so the adapter's context must be an OrderAktif instance.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.activities.InfoPo;
import calvitro.amarta.activities.OrderAktif;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.pojos.Order;

import java.util.ArrayList;

public class OrderAktifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    private LayoutInflater inflater;
    /**
     * Empty by default, so no rows are shown until setListOrders is called.
     */
    private ArrayList<Order> mListOrders = new ArrayList<>();

    public OrderAktifAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The reference is replaced without notifying the RecyclerView, so the caller must trigger the
     * refresh after this call.
     */
    public void setListOrders(ArrayList<Order> listOrders) {
        mListOrders = listOrders;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_doc_credit, parent, false);

        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because only ItemHolder is created in onCreateViewHolder.
        ItemHolder itemHolder = (ItemHolder) holder;

        Order order = mListOrders.get(position);

        itemHolder.name.setText(order.name);
        itemHolder.createDate.setText(order.createDate);
        itemHolder.telp.setText(order.telp);
        // Only a string equal to the decimal text of DatabaseHelper.ID_PRIA gives the pria label;
        // any other value, an empty string included, gives wanita, and null throws.
        if (order.jenisKelamin.equals(Integer.toString(DatabaseHelper.ID_PRIA))) {
            itemHolder.jenisKelamin.setText(context.getString(R.string.pria));
        } else {
            itemHolder.jenisKelamin.setText(context.getString(R.string.wanita));
        }
        itemHolder.tipeMotor.setText(order.tipeMotor);
        itemHolder.metodeBeli.setText(order.metodeBeli);
        itemHolder.noSpk.setText(order.noSpk);
        itemHolder.noSj.setText(order.noSj);
        itemHolder.namaLeasing.setText(order.namaSupir);
        itemHolder.noPo.setText(order.noTelpSupir);
        // OR-ing keeps the existing paint flags and only adds underline, so repeating it on a
        // recycled row changes nothing.
        itemHolder.noPo.setPaintFlags(itemHolder.noPo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // These values are copied into finals, so the listeners below, recreated on every bind,
        // carry this row's data and not that of an earlier row in the same holder.
        final String imgPo = order.noTelpSupir;
        final String name = order.name;
        final String noSpk = order.noSpk;
        final String idSpk = order.idSpk;

        itemHolder.noPo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The activity is started through the OrderAktif activity with request code 1, so
                // its onActivityResult receives InfoPo's result; the cast throws if the context is
                // any other class.
                Intent intent = new Intent(context, InfoPo.class);
                intent.putExtra("imgPo", imgPo);
                intent.putExtra("name", name);
                intent.putExtra("noSpk", noSpk);
                intent.putExtra("idSpk", idSpk);
                ((OrderAktif) context).startActivityForResult(intent, 1);
            }
        });

        itemHolder.noSpk.setOnClickListener(new View.OnClickListener() {
            // Hands this row's noSpk to the hosting OrderAktif; the cast requires that activity as
            // the context.
            public void onClick(View view) {
                ((OrderAktif) context).showSuratSpk(noSpk);
            }
        });
        itemHolder.btnUploadPo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // Reflects the list most recently given to setListOrders.
        return mListOrders.size();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        TextView name, createDate, telp, jenisKelamin,
                tipeMotor, metodeBeli, noSpk, noSj,
                namaLeasing, noPo;
        Button btnUploadPo;

        public ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.listName);
            createDate = itemView.findViewById(R.id.listTglBuat);
            telp = itemView.findViewById(R.id.listTelp);
            jenisKelamin = itemView.findViewById(R.id.listJenisKelamin);
            tipeMotor = itemView.findViewById(R.id.listTipeMotor);
            metodeBeli = itemView.findViewById(R.id.listMetodeBeli);
            noSpk = itemView.findViewById(R.id.listNoSpk);
            noSj = itemView.findViewById(R.id.listNoSj);
            namaLeasing = itemView.findViewById(R.id.listLeasing);
            noPo = itemView.findViewById(R.id.listNoPo);
            btnUploadPo = itemView.findViewById(R.id.btnListUploadPo);
        }
    }
}
