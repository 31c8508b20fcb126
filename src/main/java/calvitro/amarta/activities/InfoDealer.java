/*
 * Shows a fixed list of seven dealers with address, phone, opening hours and bank account, all
 * written into the code; no network or database is read. onCreate attaches DealerAdapter to the
 * still empty mListDealers, then fills the mDealer array one entry at a time. It copies the array
 * into the list and finally tells the adapter the data changed.
 */
package calvitro.amarta.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import calvitro.amarta.R;
import calvitro.amarta.adapters.DealerAdapter;
import calvitro.amarta.pojos.Dealer;

import java.util.ArrayList;
import java.util.Collections;

public class InfoDealer extends AppCompatActivity {

    /**
     * Handed to DealerAdapter in onCreate and filled afterwards from mDealer.
     */
    private ArrayList<Dealer> mListDealers = new ArrayList<>();
    private DealerAdapter mDealerAdapter;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Sized for exactly the seven entries filled in onCreate; a slot left unset would be copied
     * into the list as null.
     */
    private Dealer[] mDealer = new Dealer[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_dealer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.infoDealer);
        mDealerAdapter = new DealerAdapter(this, mListDealers);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mDealerAdapter);

        // Ids run from "1" to "7" as strings, in array order. All seven entries share the same
        // opening hours; only id, name, address, phone and account number differ between them.
        mDealer[0] = new Dealer();
        mDealer[0].id = "1";
        mDealer[0].name = "Dealer Contoh Satu";
        mDealer[0].address = "Jalan Contoh No. 1, Kota Satu";
        mDealer[0].phone = "(000) 000 0001";
        mDealer[0].mondayToFriday = "08.00 - 17.00";
        mDealer[0].saturday = "08.00 - 14.00";
        mDealer[0].sunday = "08.00 - 14.00";
        mDealer[0].accountNumber = "BCA No rek 000.000.0001";

        mDealer[1] = new Dealer();
        mDealer[1].id = "2";
        mDealer[1].name = "Dealer Contoh Dua";
        mDealer[1].address = "Jalan Contoh No. 2, Kota Dua";
        mDealer[1].phone = "(000) 000 0002";
        mDealer[1].mondayToFriday = "08.00 - 17.00";
        mDealer[1].saturday = "08.00 - 14.00";
        mDealer[1].sunday = "08.00 - 14.00";
        mDealer[1].accountNumber = "BCA No rek 000.000.0002";

        mDealer[2] = new Dealer();
        mDealer[2].id = "3";
        mDealer[2].name = "Dealer Contoh Tiga";
        mDealer[2].address = "Jalan Contoh No. 3, Kota Tiga";
        mDealer[2].phone = "(000) 000 0003";
        mDealer[2].mondayToFriday = "08.00 - 17.00";
        mDealer[2].saturday = "08.00 - 14.00";
        mDealer[2].sunday = "08.00 - 14.00";
        mDealer[2].accountNumber = "BCA No rek 000.000.0003";

        mDealer[3] = new Dealer();
        mDealer[3].id = "4";
        mDealer[3].name = "Dealer Contoh Empat";
        mDealer[3].address = "Jalan Contoh No. 4, Kota Empat";
        mDealer[3].phone = "(000) 000 0004";
        mDealer[3].mondayToFriday = "08.00 - 17.00";
        mDealer[3].saturday = "08.00 - 14.00";
        mDealer[3].sunday = "08.00 - 14.00";
        mDealer[3].accountNumber = "BCA No rek 000.000.0004";

        mDealer[4] = new Dealer();
        mDealer[4].id = "5";
        mDealer[4].name = "Dealer Contoh Lima";
        mDealer[4].address = "Jalan Contoh No. 5, Kota Lima";
        mDealer[4].phone = "(000) 000 0005";
        mDealer[4].mondayToFriday = "08.00 - 17.00";
        mDealer[4].saturday = "08.00 - 14.00";
        mDealer[4].sunday = "08.00 - 14.00";
        mDealer[4].accountNumber = "BCA No rek 000.000.0005";

        mDealer[5] = new Dealer();
        mDealer[5].id = "6";
        mDealer[5].name = "Dealer Contoh Enam";
        mDealer[5].address = "Jalan Contoh No. 6, Kota Enam";
        mDealer[5].phone = "(000) 000 0006";
        mDealer[5].mondayToFriday = "08.00 - 17.00";
        mDealer[5].saturday = "08.00 - 14.00";
        mDealer[5].sunday = "08.00 - 14.00";
        mDealer[5].accountNumber = "BCA No rek 000.000.0006";

        mDealer[6] = new Dealer();
        mDealer[6].id = "7";
        mDealer[6].name = "Dealer Contoh Tujuh";
        mDealer[6].address = "Jalan Contoh No. 7, Kota Tujuh";
        mDealer[6].phone = "(000) 000 0007";
        mDealer[6].mondayToFriday = "08.00 - 17.00";
        mDealer[6].saturday = "08.00 - 14.00";
        mDealer[6].sunday = "08.00 - 14.00";
        mDealer[6].accountNumber = "BCA No rek 000.000.0007";

        // Copies the array elements into the list in index order, so dealer "1" becomes the first
        // row.
        Collections.addAll(mListDealers, mDealer);
        // The list was filled after setAdapter, so the RecyclerView has to be told to rebind its
        // rows from the now full list.
        mDealerAdapter.notifyDataSetChanged();
    }
}
