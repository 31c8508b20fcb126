/*
 * Binds PeluangPojo leads to item_peluang rows in a RecyclerView, where each row holds two layouts
 * chosen by isBuatSO. An offered lead shows masked contact details and a take button. That button
 * copies the lead's ids, amount, name and phone into the static Peluang.instance and opens a
 * confirmation dialog. An accepted lead shows the real contact details, a fail button that follows
 * the same pattern, and a create-order button. The create-order button checks the stored app
 * version and the terms flag, then opens OrderBaru with the lead's data and closes the Peluang
 * activity. The click handlers cast the context to Peluang and FragmentActivity, so the adapter
 * must be built with that activity.
 */
package calvitro.amarta.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import calvitro.amarta.API.PeluangPojo;
import calvitro.amarta.OrderBaru;
import calvitro.amarta.R;
import calvitro.amarta.activities.Peluang;
import calvitro.amarta.config.Config;

import java.util.ArrayList;

public class PeluangAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's list; item count and binding read it by
     * position.
     */
    private ArrayList<PeluangPojo> mList = new ArrayList<>();
    Context mContext;

    public PeluangAdapter(Context mContext, ArrayList<PeluangPojo> mList) {
        this.mInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = mInflater.inflate(R.layout.item_peluang, viewGroup, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // onCreateViewHolder makes only ItemHolder, so this cast holds for every view type.
        ItemHolder itemHolder = (ItemHolder) viewHolder;
        PeluangPojo peluang = mList.get(i);

        // These fields are set for both kinds of lead; the contact fields are set per branch
        // below.
        itemHolder.noLeadsTv.setText(peluang.noLeads);
        itemHolder.statusTv.setText(peluang.status);
        itemHolder.tipeMotorTv.setText(peluang.tipeMotor);
        itemHolder.warnaMotorTv.setText(peluang.warnaMotor);
        itemHolder.uangMukaTv.setText(peluang.uangMuka);
        itemHolder.hargaTv.setText(peluang.harga);

        // These final copies let each click handler keep this row's values after the holder is
        // reused for another position.
        final String idLead, amount, nama, phone, metodeBeli;
        idLead = peluang.idLeads;
        amount = peluang.harga;
        final String idAgen;
        idAgen = peluang.idAgen;
        nama = peluang.nama;
        phone = peluang.telp;
        metodeBeli = peluang.metodeBeli;


        // Each branch shows one layout and hides the other, so a recycled holder from the other
        // kind of lead is reset.
        if (peluang.isBuatSO) {
            itemHolder.namaTv.setText(peluang.nama);
            itemHolder.telpTv.setText(peluang.telp);
            itemHolder.leadPenawaranLl.setVisibility(View.GONE);
            itemHolder.leadDiterimaLl.setVisibility(View.VISIBLE);
            itemHolder.buatSOBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("BTN", "buat SO " + idLead);

                    //cek app version
                    SharedPreferences verPrefs = mContext.getSharedPreferences(Config.VERPREFS, Context.MODE_PRIVATE);
                    // A missing version pref reads as "", which never equals the fixed "4.1.0".
                    // The button only goes ahead once a matching version has been stored.
                    String latestVer = verPrefs.getString(Config.VER, "");
                    String apiVer = "4.1.0";
                    if (!latestVer.equals(apiVer)) {
                        @SuppressLint("ShowToast") Toast toast;
                        toast = Toast.makeText(mContext, mContext.getString(R.string.tolong_update_app), Toast.LENGTH_LONG);
                        // Centres the message text when the toast's standard message view is
                        // found (a text toast has no view from API 30 on).
                        @SuppressLint("InflateParams") TextView txtView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);

                        if (txtView != null) {
                            txtView.setGravity(Gravity.CENTER);
                        }
                        toast.show();
                    } else {
                        SharedPreferences pref = mContext.getSharedPreferences(Config.MYPREFS, Context.MODE_PRIVATE);
                        // The order screen opens only when the terms flag is true. A missing flag
                        // defaults to false and shows a short toast instead.
                        Boolean isTickedTerms = pref.getBoolean(Config.TERM, false);
                        if (isTickedTerms) {
                            SharedPreferences poolingPrefs = mContext.getSharedPreferences(Config.POOLINGPREFS, Context.MODE_PRIVATE);
                            Boolean isWajibPooling = poolingPrefs.getBoolean(Config.WAJIBPOOLING, false);
                            Intent i;
                            i = new Intent(mContext, OrderBaru.class);
                            // isOrderKredit is true only when pooling is required and the lead is
                            // KREDIT. metodeBeli becomes KREDIT for "kredit" in any case and TUNAI
                            // otherwise. For example, pooling off with "kredit" gives false and
                            // "KREDIT", while an unknown method such as "" falls to the last
                            // branch and gives false and "TUNAI".
                            if (isWajibPooling && metodeBeli.equalsIgnoreCase("TUNAI")) {
                                i.putExtra("isOrderKredit", false);
                                i.putExtra("metodeBeli", "TUNAI");
                            } else if (!isWajibPooling && metodeBeli.equalsIgnoreCase("TUNAI")) {
                                i.putExtra("isOrderKredit", false);
                                i.putExtra("metodeBeli", "TUNAI");
                            } else if (isWajibPooling && metodeBeli.equalsIgnoreCase("KREDIT")) {
                                i.putExtra("isOrderKredit", true);
                                i.putExtra("metodeBeli", "KREDIT");
                            } else if (!isWajibPooling && metodeBeli.equalsIgnoreCase("KREDIT")) {
                                i.putExtra("isOrderKredit", false);
                                i.putExtra("metodeBeli", "KREDIT");
                            } else {
                                i.putExtra("isOrderKredit", false);
                                i.putExtra("metodeBeli", "TUNAI");
                            }
                            // isFromPeluang marks the new order as coming from a lead, and the
                            // lead's id, name and phone are passed along with it.
                            i.putExtra("isFromPeluang", true);
                            i.putExtra("idLead", idLead);
                            i.putExtra("nama", nama);
                            i.putExtra("phone", phone);
                            // Finishing after starting OrderBaru takes the lead list off the back
                            // stack. The cast requires the context to be a Peluang activity.
                            mContext.startActivity(i);
                            ((Peluang) mContext).finish();
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.tolong_centang_term), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            itemHolder.gagalBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("BTN", "Gagal " + idLead);
                    // The lead id is stored on the shared activity instance before the dialog is
                    // shown, so it holds this row's id; a later tap overwrites it.
                    Peluang.instance.idLead = idLead;
                    DialogFragment newFragment = new Peluang.ConfirmDialogGagal();
                    newFragment.show(((FragmentActivity)mContext).getSupportFragmentManager(), "gagalkan");

                }
            });
        } else {
            // Contact details stay masked until the lead is taken.
            itemHolder.namaTv.setText("xxx");
            itemHolder.telpTv.setText("xxx");
            itemHolder.leadPenawaranLl.setVisibility(View.VISIBLE);
            itemHolder.leadDiterimaLl.setVisibility(View.GONE);
            itemHolder.ambilBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("BTN", "Ambil " + idLead);
                    // All five values go into the activity's static instance fields before
                    // ConfirmDialogAmbil is shown, replacing any left by an earlier tap.
                    Peluang.instance.idLead = idLead;
                    Peluang.instance.idAgen = idAgen;
                    Peluang.instance.amount = amount;
                    Peluang.instance.displayName = nama;
                    Peluang.instance.phoneNumber = phone;

                    DialogFragment newFragment = new Peluang.ConfirmDialogAmbil();
                    newFragment.show(((FragmentActivity)mContext).getSupportFragmentManager(), "ambilLead");
                }
            });

            itemHolder.tolakBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("BTN", "Tolak " + idLead);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns the size of the caller's list at the time of the call.
        return mList.size();
    }

    /**
     * Finds every view once per inflated row. Both button layouts live in each row and are
     * switched by visibility.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        TextView noLeadsTv;
        TextView statusTv;
        TextView namaTv;
        TextView telpTv;
        TextView tipeMotorTv;
        TextView warnaMotorTv;
        TextView uangMukaTv;
        TextView hargaTv;
        Button ambilBtn;
        Button tolakBtn;
        Button buatSOBtn;
        Button gagalBtn;
        LinearLayout leadPenawaranLl;
        LinearLayout leadDiterimaLl;
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            noLeadsTv = (TextView) itemView.findViewById(R.id.noLeadsTv);
            statusTv = (TextView) itemView.findViewById(R.id.statusTv);
            namaTv = (TextView) itemView.findViewById(R.id.namaTv);
            telpTv = (TextView) itemView.findViewById(R.id.telpTv);
            tipeMotorTv = (TextView) itemView.findViewById(R.id.tipeMotorTv);
            warnaMotorTv = (TextView) itemView.findViewById(R.id.warnaMotorTv);
            uangMukaTv = (TextView) itemView.findViewById(R.id.uangMukaTv);
            hargaTv = (TextView) itemView.findViewById(R.id.hargaTv);
            ambilBtn = (Button) itemView.findViewById(R.id.ambilBtn);
            tolakBtn = (Button) itemView.findViewById(R.id.tolakBtn);
            buatSOBtn = (Button) itemView.findViewById(R.id.buatSoBtn);
            gagalBtn = (Button) itemView.findViewById(R.id.gagalBtn);
            leadPenawaranLl = (LinearLayout) itemView.findViewById(R.id.leadPenawaranLl);
            leadDiterimaLl = (LinearLayout) itemView.findViewById(R.id.leadDiterimaLl);
        }
    }
}
