/*
 * Lists the letters of one SPK, looked up by the dealer id, agent id and SPK number that come in
 * the intent. onCreate sets up the list and progress bar, then sends a single getSuratSpk request
 * with no paging. A true status appends every returned letter and refreshes the adapter. A false
 * status or a failure hides the bar and shows an error toast.
 */
package calvitro.amarta.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.R;
import calvitro.amarta.adapters.SuratSpkAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.pojos.Surat;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SuratSpk extends AppCompatActivity {
    private ArrayList<Surat> mListSurats = new ArrayList<>();
    private RecyclerView mRecyclerViewSuratSpk;
    private LinearLayoutManager mLinearLayoutManager;
    private SuratSpkAdapter mSuratSpkAdapter;
    private String mIdDealer, mIdAgen, mNoSpk;
    private ProgressBar mProgressBarSuratSpk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The extras are read with OrderAktif's key constants, so the sender must use those same
        // keys. A missing extra leaves its field null.
        mIdDealer = intent.getStringExtra(OrderAktif.ID_DEALER);
        mIdAgen = intent.getStringExtra(OrderAktif.ID_AGEN);
        mNoSpk = intent.getStringExtra(OrderAktif.NO_SPK);

        setContentView(R.layout.activity_surat_spk);

        Toolbar toolbarSuratSpk = (Toolbar) findViewById(R.id.toolbarSuratSpk);
        setSupportActionBar(toolbarSuratSpk);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mProgressBarSuratSpk = (ProgressBar) findViewById(R.id.surat_spk_progress_bar);
        mProgressBarSuratSpk.setVisibility(View.VISIBLE);

        mSuratSpkAdapter = new SuratSpkAdapter(this, mListSurats);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerViewSuratSpk = (RecyclerView) findViewById(R.id.suratSpkList);
        mRecyclerViewSuratSpk.setLayoutManager(mLinearLayoutManager);
        mRecyclerViewSuratSpk.setAdapter(mSuratSpkAdapter);



        // The adapter is attached before the request, so the callback only needs to fill
        // mListSurats and notify the adapter.
        try {
            OtodisAPI api = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build().create(OtodisAPI.class);
            api.getSuratSpk(new SuratClass(mIdDealer, mIdAgen, mNoSpk), new Callback<GenericModel<Surat>>() {
                @Override
                public void success(GenericModel<Surat> suratGenericModel, Response response) {
                    // A false status and a failure end the same way: the bar is hidden and the
                    // order error message is shown.
                    if(suratGenericModel.isStatus()){
                        try {
                            List<Surat> surats = suratGenericModel.getMessage();
                            for(Surat srt : surats){
                                mListSurats.add(srt);
                            }
                            mProgressBarSuratSpk.setVisibility(View.GONE);
                            mSuratSpkAdapter.notifyDataSetChanged();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        mProgressBarSuratSpk.setVisibility(View.GONE);
                        show(getString(R.string.galat_order_aktif));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    mProgressBarSuratSpk.setVisibility(View.GONE);
                    show(getString(R.string.galat_order_aktif));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Payload for getSuratSpk that holds the dealer id, agent id and SPK number. Its fields are
     * not read in this code.
     */
    class SuratClass{
        private String idDealer, idAgen, noSpk;

        public SuratClass(String idDealer, String idAgen, String noSpk) {
            this.idDealer = idDealer;
            this.idAgen = idAgen;
            this.noSpk = noSpk;
        }
    }
}
