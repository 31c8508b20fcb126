/*
 * Shows one agent program's details passed in as intent extras: its name, duration, total
 * commission and a list of description lines. Each description line is drawn in code as a row with
 * a dash bullet. While alive, the activity keeps itself in a static instance field.
 */
package calvitro.amarta.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import calvitro.amarta.R;
import calvitro.amarta.adapters.ProgramAgenAdapter;

import java.text.NumberFormat;
import java.util.Locale;

public class ProgramDetail extends AppCompatActivity {
    public static ProgramDetail instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = ProgramDetail.this;
        setContentView(R.layout.activity_program_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Without extras nothing is filled in, and the layout's own text stays.
        if(getIntent().getExtras() != null){
            Bundle extras = getIntent().getExtras();
            String nameProg = extras.getString("nameProg");
            String duration = extras.getString("duration");
            String totalKomisi = extras.getString("totalKomisi");
            String[] desc = extras.getStringArray("descriptions");

            TextView tv_name = (TextView) findViewById(R.id.listName);
            tv_name.setText(ProgramAgenAdapter.fromHtml(nameProg));

            TextView tv_duration = (TextView) findViewById(R.id.listDuration);
            tv_duration.setText(ProgramAgenAdapter.fromHtml(duration));

            TextView tv_totalKomisi = (TextView) findViewById(R.id.listTotalKomisi);
            // totalKomisi must be a number string, because Double.parseDouble throws on null or
            // other text. The value is grouped by the device locale and shows at most three
            // decimals, so "1500000.5" shows as 1,500,000.5 under an English locale and as
            // 1.500.000,5 under an Indonesian one.
            tv_totalKomisi.setText(ProgramAgenAdapter.fromHtml(getString(R.string.total_komisi)+NumberFormat.getInstance(Locale.getDefault()).format(Double.parseDouble(totalKomisi))));

            LinearLayout layout_descriptions = (LinearLayout) findViewById(R.id.descriptions);

            // A missing array adds no rows. Each string becomes one horizontal row holding a
            // bullet and its text.
            if(desc != null){
                for(String s : desc){
                    LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    LinearLayout parentLayout = new LinearLayout(this);
                    parentLayout.setLayoutParams(parentParams);
                    parentLayout.setOrientation(LinearLayout.HORIZONTAL);



                    TextView bullet = new TextView(this);
                    // The bullet reuses the row's wrap-content params, so it sits at the row's
                    // left edge with no margin.
                    bullet.setLayoutParams(parentParams);
                    bullet.setText("-");

                    parentLayout.addView(bullet);



                    TextView textView = new TextView(this);
                    // The text has its own params, so this 20-pixel left margin moves only the
                    // text away from the bullet, not the row or the bullet.
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    textParams.setMargins(20,0,0 , 0);
                    textView.setLayoutParams(textParams);
                    textView.setText(s);

                    parentLayout.addView(textView);
                    layout_descriptions.addView(parentLayout);
                }
            }



        }
    }

    /** Clears the static reference, so it no longer points at a destroyed activity. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
