/*
 * Shows a photo of an ID card whose file name arrives in the "imgKtp" intent extra. onCreate joins
 * that name to the OTODIS_IMG_KTP base path and starts LoadImageTask. The task reports back
 * through onImageLoaded with the bitmap or through onError. Missing extras and a missing or empty
 * name each show their own toast instead.
 */
package calvitro.amarta.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.Toast;

import calvitro.amarta.R;
import calvitro.amarta.config.Config;
import calvitro.amarta.helpers.LoadImageTask;

public class InfoKtp extends AppCompatActivity implements LoadImageTask.Listener {

    ImageView ivFotoKtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_ktp);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String imgKtp = bundle.getString("imgKtp");
            if (imgKtp != null && !imgKtp.equals("")) {
                imgKtp = Config.OTODIS_IMG_KTP + imgKtp;

                ivFotoKtp = (ImageView) findViewById(R.id.ivInfoKtp);
                LoadImageTask loadImageTask = new LoadImageTask(this, this);
                loadImageTask.execute(imgKtp);

            } else {
                Toast.makeText(this, getResources().getString(R.string.error_tidak_ada_img_ktp), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_load_img_ktp), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        // ivFotoKtp is looked up only in the branch that starts the task, so it is set before this
        // callback can run.
        ivFotoKtp.setImageBitmap(bitmap);
    }

    @Override
    public void onError() {
        Toast.makeText(this, getResources().getString(R.string.error_load_img_ktp), Toast.LENGTH_LONG).show();
    }
}
