/*
 * Shows the agent programs for the logged-in agent and dealer as a list that grows one page at a
 * time. onCreate loads the login, shows the progress bar and requests page 1. MyListener requests
 * later pages on scroll, and each successful reply is appended to mListPrograms, which the adapter
 * displays. showProcess and hideProcess handle a separate progress dialog that is created and
 * dismissed on request, and clearProgItems empties the list.
 */
package calvitro.amarta.activities;

import android.app.ProgressDialog;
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
import calvitro.amarta.adapters.ProgramAgenAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.helpers.EndlessRecyclerOnScrollListener;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.pojos.ProgramAgenPojo;
import calvitro.amarta.utilities.Utilities;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProgramAgen extends AppCompatActivity {
    RecyclerView mRecyclerView;
    ProgressBar mProgressBar;
    LoginModel loginModel;

    /**
     * Shared with ProgramAgenAdapter. Rows are only ever appended here, except when clearProgItems
     * empties the list.
     */
    ArrayList<ProgramAgenPojo> mListPrograms = new ArrayList<>();
    private ProgramAgenPojo[] mPrograms = new ProgramAgenPojo[2];
    ProgramAgenAdapter mProgramAgenAdapter;
    LinearLayoutManager mLinearLayoutManager;
    private MyListener mListener;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_agen);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.programAgen);
        mProgramAgenAdapter = new ProgramAgenAdapter(this, mListPrograms);
        mLinearLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mProgramAgenAdapter);

        DatabaseHelper dbHelper = new DatabaseHelper(this);
        Queries q = new Queries(dbHelper);
        // The login must be loaded before loadData runs, because loadData reads the agent and
        // dealer ids from it.
        loginModel = q.getLogin();

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        mProgressBar.setVisibility(View.VISIBLE);

        // The first page is requested before mListener exists. This works because the reply's
        // callback runs only after onCreate has returned.
        loadData(1);

        mListener = new MyListener(mLinearLayoutManager);
        mRecyclerView.addOnScrollListener(mListener);


    }

    public void loadData(int page) {
        if (Utilities.isNetworkAvailable(this)) {
            try{
                // Uses the second API endpoint and sends the program token, agent id, dealer id,
                // page number and a page size of 5 as a string. When offline nothing is requested.
                new RestAdapter.Builder().setEndpoint(Config.OTODIS_API2).build().create(OtodisAPI.class)
                        .getProgramAgen(
                                new MyClass(
                                        Config.OTODIS_TOKEN_PROGRAM,
                                        loginModel.getIdAgen(),
                                        loginModel.getIdDealer(),
                                        page,
                                        "5"
                                ),
                                new Callback<GenericModel<ProgramAgenPojo>>() {
                                    @Override
                                    public void success(GenericModel<ProgramAgenPojo> program, Response response) {
                                        // On a true status every program in the reply is appended
                                        // after the rows already loaded. On a false status a toast
                                        // is shown and the rows are left unchanged.
                                        if(program.isStatus()){

                                            for(ProgramAgenPojo pa : program.getMessage()){
                                                mListPrograms.add(pa);
                                            }
                                            mProgressBar.setVisibility(View.GONE);
                                            mProgramAgenAdapter.notifyDataSetChanged();
                                        }else {
                                            Toast.makeText(ProgramAgen.this, getString(R.string.galat_load_program), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    // A failed page hides the progress bar and is asked for again
                                    // on the next scroll.
                                    @Override
                                    public void failure(RetrofitError error) {
                                        mProgressBar.setVisibility(View.GONE);
                                        Toast.makeText(ProgramAgen.this, getString(R.string.galat_load_program), Toast.LENGTH_SHORT).show();
                                        mListener.failed();
                                    }
                                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties the list and tells the adapter, so no row is drawn from the cleared list.
     */
    public void clearProgItems(){
        mListPrograms.clear();
        mProgramAgenAdapter.notifyDataSetChanged();
    }

    /**
     * Creates a new indeterminate dialog on each call and keeps only the latest one in pDialog,
     * which hideProcess dismisses.
     */
    public void showProcess(){
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.memproses)+"...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        pDialog.show();
    }


    /**
     * pDialog is only set by showProcess, so calling this before showProcess throws a
     * NullPointerException.
     */
    public void hideProcess(){
        if(pDialog.isShowing())
            pDialog.dismiss();
    }



    /**
     * Scroll listener that turns each load-more event into a loadData call for the page it is
     * given. reset only defers to the base class.
     */
    private class MyListener extends EndlessRecyclerOnScrollListener {
        public MyListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int current_page) {
            // Shows the bar while the next page loads. loadData hides it when the status is true
            // or the call fails.
            mProgressBar.setVisibility(View.VISIBLE);
            loadData(current_page);
        }

        @Override
        public void reset() {
            super.reset();
        }
    }

    /**
     * Payload for getProgramAgen. Its fields are set once and not read in this code.
     */
    class MyClass{
        private String token;
        private String idAgen;
        private String idDealer;
        private int page;
        private String limit;

        MyClass(String token, String idAgen, String idDealer, int page, String limit){
            this.token = token;
            this.idAgen = idAgen;
            this.idDealer = idDealer;
            this.page = page;
            this.limit = limit;
        }
    }
}
