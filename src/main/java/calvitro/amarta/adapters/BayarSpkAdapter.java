/*
 * Shows payment rows for BayarSpkPojo records from item_bayar_spk and launches
 * BayarDompetAgenAmarta with the row's details when one of three pay buttons is pressed. Binding
 * fills the text, formats the amount fields with the device locale, then sets button visibility in
 * a fixed order. The flag checks come first, then the salary preference from shared preferences,
 * and the TUNAI check last, so it can hide both pay buttons whatever the earlier checks decided.
 * The progressive-payment button depends only on sisaProgresif. All three buttons send the same
 * extras except metodeBayar and, for PS, the amount.
 */
package calvitro.amarta.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.activities.BayarDompetAgenAmarta;
import calvitro.amarta.config.Config;
import calvitro.amarta.pojos.BayarSpkPojo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class BayarSpkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<BayarSpkPojo> mList;

    public BayarSpkAdapter(Context mContext) {
        this.mList = new ArrayList<>();
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list by reference; no change notification is sent from here.
     */
    public void setList(ArrayList<BayarSpkPojo> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_bayar_spk, parent, false);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder item = (ItemHolder) holder;
        BayarSpkPojo bayarSpk = mList.get(position);
        item.idProspek.setText(bayarSpk.idProspek);
        item.metodeBeli.setText(bayarSpk.metodeBeli);
        item.name.setText(bayarSpk.name);
        item.tipeMotor.setText(bayarSpk.tipeMotor);
        item.leasing.setText(bayarSpk.leasing);
        item.approvalStatus.setText(bayarSpk.approvalStatus);
        item.noSpk.setText(bayarSpk.noSpk);
        item.noSin.setText(bayarSpk.noSin);
        // formatNumber throws on non-numeric text, so DP, promo, jmlBayar, setor, setorBank, sisa
        // and sisaProgresif must all hold numbers for every row.
        item.DP.setText(formatNumber(bayarSpk.DP));
        item.promo.setText(formatNumber(bayarSpk.promo));
        item.jmlBayar.setText(formatNumber(bayarSpk.jmlBayar));
        item.setor.setText(formatNumber(bayarSpk.setor));
        item.setorViaBank.setText(formatNumber(bayarSpk.setorBank));
        item.sisa.setText(formatNumber(bayarSpk.sisa));
        item.tenor.setText(bayarSpk.tenor);
        item.sisaProgresif.setText(formatNumber(bayarSpk.sisaProgresif));

        SharedPreferences preferences;
        boolean penggunaanGaji;

        // Read on every bind, so a change to the stored preference applies to rows as they are
        // rebound; an absent key counts as true.
        preferences = mContext.getSharedPreferences(Config.MYGAJIPREFS, Context.MODE_PRIVATE);
        penggunaanGaji = preferences.getBoolean(Config.PENGGUNAAN_GAJI, true);

        // flag true hides the direct pay button. Both branches set visibility because holders are
        // recycled and would otherwise keep a previous row's state.
        if (bayarSpk.flag) {
            item.btnBayar.setVisibility(View.GONE);
        } else {
            item.btnBayar.setVisibility(View.VISIBLE);
        }

        // The salary button is shown only when the preference allows it and flagGaji is false;
        // with the preference false it is hidden whatever flagGaji says.
        if (penggunaanGaji) {
            if (bayarSpk.flagGaji) {
                item.btnBayarViaGaji.setVisibility(View.GONE);
            } else {
                item.btnBayarViaGaji.setVisibility(View.VISIBLE);
            }
        } else {
            item.btnBayarViaGaji.setVisibility(View.GONE);
        }

        // Must stay after the flag checks. For a cash purchase it hides both pay buttons even when
        // flag and flagGaji are false: metodeBeli "TUNAI" with flag false still gives btnBayar
        // GONE. The match is exact and case-sensitive, and metodeBeli must be non-null. The else
        // branch does not re-show the pay buttons and leaves them as the earlier checks set them.
        if (bayarSpk.metodeBeli.equals("TUNAI")) {
            item.leasing.setVisibility(View.GONE);
            item.approvalStatus.setVisibility(View.GONE);
            item.tenor.setVisibility(View.GONE);
            item.btnBayar.setVisibility(View.GONE);
            item.btnBayarViaGaji.setVisibility(View.GONE);
        } else {
            item.leasing.setVisibility(View.VISIBLE);
            item.approvalStatus.setVisibility(View.VISIBLE);
            item.tenor.setVisibility(View.VISIBLE);
        }

        // e.g. "0" or "-500" hides the PS button and "12500" shows it. The value was already
        // parsed by formatNumber above, so a bad value throws there first.
        if (Double.parseDouble(bayarSpk.sisaProgresif) > 0) {
            item.btnBayarPs.setVisibility(View.VISIBLE);
        } else {
            item.btnBayarPs.setVisibility(View.GONE);
        }

        // Final copies let each listener send this row's values instead of reading the list when
        // clicked.
        final String idSpk = bayarSpk.idSpk;
        final String noSpk = bayarSpk.noSpk;
        final String name = bayarSpk.name;
        final String sisa = bayarSpk.sisa;
        final String sisaProgresif = bayarSpk.sisaProgresif;
        final String metodeBeli = bayarSpk.metodeBeli;
        final String noPs = bayarSpk.noPs;

        // Sends sisa as the amount with metodeBayar "DISKON".
        item.btnBayar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, BayarDompetAgenAmarta.class);
                i.putExtra("idSpk", idSpk);
                i.putExtra("noSpk", noSpk);
                i.putExtra("noPs", noPs);
                i.putExtra("name", name);
                i.putExtra("sisa", sisa);
                i.putExtra("metodeBeli", metodeBeli);
                i.putExtra("metodeBayar", "DISKON");
                mContext.startActivity(i);
            }
        });

        // Sends the same extras as btnBayar, but with metodeBayar "GAJI".
        item.btnBayarViaGaji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, BayarDompetAgenAmarta.class);
                i.putExtra("idSpk", idSpk);
                i.putExtra("noSpk", noSpk);
                i.putExtra("noPs", noPs);
                i.putExtra("name", name);
                i.putExtra("sisa", sisa);
                i.putExtra("metodeBeli", metodeBeli);
                i.putExtra("metodeBayar", "GAJI");
                mContext.startActivity(i);
            }
        });

        // Puts sisaProgresif under the "sisa" key, so the progressive remainder arrives in the
        // same slot the other buttons use for sisa, with metodeBayar "PS".
        item.btnBayarPs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, BayarDompetAgenAmarta.class);
                i.putExtra("idSpk", idSpk);
                i.putExtra("noSpk", noSpk);
                i.putExtra("noPs", noPs);
                i.putExtra("name", name);
                i.putExtra("sisa", sisaProgresif);
                i.putExtra("metodeBeli", metodeBeli);
                i.putExtra("metodeBayar", "PS");
                mContext.startActivity(i);
            }
        });
    }

    /**
     * Parses with Double.parseDouble and formats with the default locale's grouping. For example,
     * "2500000" becomes "2,500,000" and "1500.5" becomes "1,500.5" in an English locale. An empty
     * string throws NumberFormatException and null throws NullPointerException.
     */
    private String formatNumber(String number) {
        return NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(number));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        TextView idProspek, metodeBeli, name, tipeMotor, leasing, approvalStatus, noSpk, noSin, DP, promo, jmlBayar, setor, setorViaBank, sisa, sisaProgresif, tenor;
        Button btnBayar, btnBayarViaGaji, btnBayarPs;

        /**
         * Each id must exist in item_bayar_spk, or its field stays null and binding throws;
         * idProspek is bound to the view with id listNoSO.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            idProspek = (TextView) itemView.findViewById(R.id.listNoSO);
            metodeBeli = (TextView) itemView.findViewById(R.id.listMetodeBeli);
            name = (TextView) itemView.findViewById(R.id.listNameBayarSpk);
            tipeMotor = (TextView) itemView.findViewById(R.id.listTipeMotorBayarSpk);
            leasing = (TextView) itemView.findViewById(R.id.listFincoBayarSpk);
            approvalStatus = (TextView) itemView.findViewById(R.id.listStatusBayarSpk);
            noSpk = (TextView) itemView.findViewById(R.id.listNoSpkBayarSpk);
            noSin = (TextView) itemView.findViewById(R.id.listNoSinBayarSpk);
            DP = (TextView) itemView.findViewById(R.id.listDpBayarSpk);
            promo = (TextView) itemView.findViewById(R.id.listPromoBayarSpk);
            jmlBayar = (TextView) itemView.findViewById(R.id.listBayarBayarSpk);
            setor = (TextView) itemView.findViewById(R.id.listSetorBayarSpk);
            setorViaBank = (TextView) itemView.findViewById(R.id.listSetorBayarViaBankSpk);
            sisa = (TextView) itemView.findViewById(R.id.listSisaBayarSpk);
            sisaProgresif = (TextView) itemView.findViewById(R.id.listSisaProgresif);
            tenor = (TextView) itemView.findViewById(R.id.listTenor);
            btnBayar = (Button) itemView.findViewById(R.id.btnBayarSpk);
            btnBayarViaGaji = (Button) itemView.findViewById(R.id.btnBayarSpkViaGaji);
            btnBayarPs = (Button) itemView.findViewById(R.id.btnBayarPs);
        }
    }
}
