/*
 * Shows one SPK's PO and uploads a replacement PO photo. onCreate fills the name and SPK number
 * and, if a URL came in imgPo, loads the current PO image through LoadImageTask. That task reports
 * to onImageLoaded or onError. pickPicture checks the camera and storage permissions, and then
 * pilihSumber offers the camera or the gallery. The chosen image comes back through
 * onActivityResult, which resolves it to a file path in mPicturePath and draws a thumbnail. kirim
 * uploads that file as JPEG together with mIdSpk and, when both statuses are true, returns the
 * reload flag.
 */
package calvitro.amarta.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.R;
import calvitro.amarta.config.Config;
import calvitro.amarta.helpers.BitmapWorker;
import calvitro.amarta.helpers.LoadImageTask;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.pojos.HasilDisetujuiPojo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Shows the PO of an SPK and sends a new PO photo, taken with the camera or picked from the
 * gallery. After a send it returns RESULT_OK with "pleaseReload", so the list reloads.
 */
public class InfoPo extends AppCompatActivity implements LoadImageTask.Listener {
    /**
     * The three request codes tell the camera, gallery and permission round trips apart; they only
     * need to differ.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int SELECT_PICTURE = 2;
    private static final int REQUEST_PERMISSIONS = 3;

    private String mIdSpk;
    /**
     * Uri of the chosen image. For the camera it is set before capture, since the photo is written
     * to that file. For the gallery it is replaced by the path read from MediaStore.
     */
    private Uri mCurrentPhotoPath;
    /**
     * Empty means no photo has been chosen yet, and kirim refuses to send.
     */
    private String mPicturePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_po);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        mIdSpk = intent.getStringExtra("idSpk");
        ((TextView) findViewById(R.id.info_po_name)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.info_po_no_spk)).setText(intent.getStringExtra("noSpk"));
        String imgPo = intent.getStringExtra("imgPo");
        // Without an image URL the view keeps its layout default and no load is started.
        if (imgPo != null && !imgPo.equals("")) {
            new LoadImageTask(this, this).execute(imgPo);
        }
    }

    /**
     * Both the stored-PO load and the new-photo thumbnail end here, so the view shows whichever
     * finished last.
     */
    @Override
    public void onImageLoaded(Bitmap bitmap) {
        ((ImageView) findViewById(R.id.info_po_image)).setImageBitmap(bitmap);
    }

    @Override
    public void onError() {
        show(getString(R.string.error_load_img_po));
    }

    public void pickPicture(View v) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // If even one permission is missing, all three are requested together. The flow then
        // continues in onRequestPermissionsResult rather than here.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
                return;
            }
        }
        pilihSumber();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single denial stops the flow with an explanation. An empty result array, which comes
        // from a cancelled request, passes this loop but fails the length check below.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                show(getString(R.string.required_to_save_images));
                return;
            }
        }
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length > 0) pilihSumber();
    }

    private void pilihSumber() {
        CharSequence[] sources = {getString(R.string.camera), getString(R.string.galeri)};
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.pilih_sumber_gambar))
                .setItems(sources, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Locale.US keeps the timestamp digits ASCII, giving a name of the
                            // form PO_yyyyMMdd_HHmmss.jpg in the public DCIM folder.
                            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                            mCurrentPhotoPath = Uri.fromFile(new File(dir, "PO_" + timeStamp + ".jpg"));
                            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // EXTRA_OUTPUT makes the camera write the full image to
                            // mCurrentPhotoPath. onActivityResult therefore reads that field
                            // rather than the returned intent.
                            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoPath);
                            startActivityForResult(takePicture, REQUEST_CAMERA);
                        } else {
                            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            pick.setType("image/*");
                            startActivityForResult(pick, SELECT_PICTURE);
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or pick leaves any earlier choice untouched.
        if (resultCode != RESULT_OK) return;
        if (requestCode == SELECT_PICTURE && data != null && data.getData() != null) {
            // The DATA column gives a filesystem path, which the upload needs because TypedFile
            // wraps a File.
            Cursor cursor = getContentResolver().query(data.getData(),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) return;
            // If the cursor has no row, mCurrentPhotoPath keeps its previous value, which may be
            // an earlier camera file.
            if (cursor.moveToFirst()) mCurrentPhotoPath = Uri.fromFile(new File(cursor.getString(0)));
            cursor.close();
        }
        // Null here means no camera file was prepared and nothing was resolved from the gallery.
        if (mCurrentPhotoPath == null) return;
        mPicturePath = mCurrentPhotoPath.getPath();
        // The thumbnail width and height resources are passed as the task's arguments.
        // onPostExecute routes the bitmap through onImageLoaded like the stored image.
        new BitmapWorker(mCurrentPhotoPath) {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                onImageLoaded(bitmap);
            }
        }.execute(getResources().getDimensionPixelSize(R.dimen.thumbnail_width),
                getResources().getDimensionPixelSize(R.dimen.thumbnail_height));
    }

    public void kirim(View v) {
        if (mPicturePath.equals("")) {
            show(getString(R.string.peringatan_foto_po_harus_diisi));
            return;
        }
        OtodisAPI api = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build().create(OtodisAPI.class);
        api.uploadPo(new TypedFile("image/jpeg", new File(mPicturePath)), mIdSpk,
                new Callback<GenericModel<HasilDisetujuiPojo>>() {
                    @Override
                    public void success(GenericModel<HasilDisetujuiPojo> result, Response response) {
                        // A send counts as successful only when both the overall status and the
                        // first message's status are true.
                        if (result.isStatus() && result.getMessage().get(0).isStatus()) {
                            show(getString(R.string.pesan_po_terkirim));
                            // The caller can look for the "pleaseReload" extra to know it should
                            // refresh.
                            setResult(RESULT_OK, new Intent().putExtra("pleaseReload", "pleaseReload"));
                            finish();
                        } else {
                            // On a refusal the screen stays open with the chosen photo, so the
                            // user can send again.
                            show(getString(R.string.pesan_po_gagal));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        show(getString(R.string.pesan_po_gagal));
                    }
                });
    }

    private void show(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
}
