/*
 * Lets the user take a new photo or pick one from the gallery, and stores it as the picture of the
 * saved login. pickPicture checks the camera, write and read storage permissions and asks for all
 * three if any is missing; once they are granted, pilihUbahFoto offers camera or gallery.
 * onActivityResult sets mPicturePath (a file path) and mCurrentPhotoPath (a URI) and shows a
 * circular preview. saveChangeFoto decodes mPicturePath at thumbnail size, compresses it to JPEG,
 * writes the bytes into the agent's login row, and closes the screen.
 */
package calvitro.amarta.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import calvitro.amarta.R;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.helpers.BitmapWorker;
import calvitro.amarta.model.LoginModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChangePic extends AppCompatActivity {
    /**
     * Local database queries, used by saveChangeFoto to read the login row and update its picture.
     */
    private Queries q;
    /**
     * Set by createImageFile before the camera starts and read back in onActivityResult, so it is
     * kept across a recreate while the camera app is open. For a gallery pick it holds the picked
     * content URI.
     */
    private Uri mCurrentPhotoPath = null;
    /**
     * File path that saveChangeFoto decodes. While it is still empty the decode yields null, so
     * saving before a pick only shows the pilih_foto toast.
     */
    private String mPicturePath = "";
    /**
     * The three request codes differ, so onActivityResult and onRequestPermissionsResult can tell
     * the camera, gallery and permission replies apart.
     */
    private final static int REQUEST_CAMERA = 1;
    private final static int SELECT_PICTURE = 2;
    private static final int REQUEST_READ_WRITE_EXTERNAL_AND_CAMERA = 3;

    /**
     * Thumbnail size in pixels from dimens. The preview and the saved image are both sampled down
     * toward it.
     */
    int mThumbnailHeight, mThumnbnailWidth;

    /**
     * Preview view; displayThumbnailInGallery and decodeImage both look it up again before setting
     * it.
     */
    public ImageView showImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pic);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mThumbnailHeight = getResources().getDimensionPixelSize(R.dimen.thumbnail_height);
        mThumnbnailWidth = getResources().getDimensionPixelSize(R.dimen.thumbnail_width);

        DatabaseHelper dbHelper = new DatabaseHelper(ChangePic.this);
        q = new Queries(dbHelper);
        // Brings back the photo URI when the activity is recreated, for example while the camera
        // app had the foreground.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getParcelable("mCurrentPhotoPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    public void pickPicture(View v){
        // All three permissions must be granted. If any one is missing, all three are requested
        // together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The rationale toast appears only when the system reports that a rationale is due,
            // and the request is made either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(ChangePic.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(ChangePic.this,
                    Manifest.permission.CAMERA)
                    || ActivityCompat.shouldShowRequestPermissionRationale(ChangePic.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(ChangePic.this, getString(R.string.required_to_save_images), Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(ChangePic.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_WRITE_EXTERNAL_AND_CAMERA);
        } else {
            pilihUbahFoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_WRITE_EXTERNAL_AND_CAMERA: {
                // grantResults follows the order of the requested array: camera, write, read. It
                // is empty when the request was interrupted.
                if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    pilihUbahFoto();
                } else {
                    Toast.makeText(ChangePic.this, getString(R.string.required_to_save_images), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void pilihUbahFoto() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ChangePic.this);
        alertBuilder.setTitle(getString(R.string.pilih_sumber_gambar));
        // Index 0 is the camera and 1 is the gallery, matching the cases of the switch below.
        final CharSequence array[] = new CharSequence[]{getString(R.string.camera), getString(R.string.galeri)};
        alertBuilder.setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Ensure that there's a camera activity to handle the intent
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            //Create a file to store the image
                            File photoFile = null;
                            try {
                                // Besides returning the file, createImageFile stores its URI in
                                // mCurrentPhotoPath, and onActivityResult later reads the photo
                                // from there.
                                photoFile = createImageFile();
                            } catch (IOException ex) {
                                Toast.makeText(ChangePic.this, "No write access", Toast.LENGTH_SHORT).show();
                            }
                            // If no file could be set up, the camera is not started at all.
                            if (photoFile != null) {
                                // With EXTRA_OUTPUT the camera app writes the full-size photo to
                                // this file URI.
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                                startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                            }
                        }
                        break;
                    }
                    case 1: {
                        // ACTION_PICK over the shared external images collection, wrapped in a
                        // chooser so the user picks which app serves it.
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        pickIntent.setType("image/*");
                        Intent chooserIntent = Intent.createChooser(pickIntent, "Choose a Picture");
                        startActivityForResult(chooserIntent, SELECT_PICTURE);
                        break;
                    }
                }
            }
        });
        alertBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            // The camera branch ignores data and reads the URI stored before the camera started;
            // getPath on that file URI gives the file path for saving.
            mPicturePath = mCurrentPhotoPath.getPath();
            displayGallery(mCurrentPhotoPath, R.id.ivChangeFoto);
        } else if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
            if (data != null) {
                Uri ImageUri = data.getData();
                if (ImageUri != null) {
                    // The DATA column gives a file path for the picked image, which decodeImage
                    // and saveChangeFoto read with BitmapFactory.decodeFile. The path stays empty
                    // when the query returns no cursor, no row or no such column.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(ImageUri, proj, null, null, null);
                    String path = "";
                    if (cursor != null) {
                        try {
                            int columnIndex = cursor.getColumnIndex(proj[0]);
                            if (cursor.moveToFirst() && columnIndex >= 0) {
                                path = cursor.getString(columnIndex);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    // Both fields are set for a gallery pick: mPicturePath for decoding and
                    // saving, and mCurrentPhotoPath so the URI survives a recreate.
                    mPicturePath = path;
                    mCurrentPhotoPath = ImageUri;
                    decodeImage(mPicturePath, R.id.ivChangeFoto);
                }
            }
        }
    }

    /**
     * Builds a path of the form IMG_ plus an 8-digit date, a T, a 6-digit time and .jpg, so two
     * shots in the same second share a name. The file itself is written by the camera app, not
     * here.
     */
    File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";

        // Public DCIM folder on external storage, which is why write permission is requested.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File image = new File(storageDir.getPath() + File.separator + imageFileName);
        mCurrentPhotoPath = Uri.fromFile(image);

        return image;
    }

    private void displayGallery(final Uri uri, final int resId) {
        // BitmapWorker decodes the URI at the size passed to execute, and this override puts the
        // result into the preview.
        BitmapWorker worker = new BitmapWorker(uri) {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                //display thumbnail of bitmap
                displayThumbnailInGallery(uri, resId, bitmap);
            }
        };
        // Width first, then height, as the worker's parameters.
        worker.execute(mThumnbnailWidth, mThumbnailHeight);

        // Asks the media scanner to index the new file so gallery apps can list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        sendBroadcast(intent);
    }

    private void displayThumbnailInGallery(Uri uri, int resId, Bitmap bitmap) {
        showImg = (ImageView) findViewById(resId);
        RoundedBitmapDrawable roundedBitmap = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // setCircular crops the preview to a circle.
        roundedBitmap.setCircular(true);
        showImg.setImageDrawable(roundedBitmap);
    }

    /**
     * Two-pass decode: the first pass only fills the options with the image's size,
     * calculateSampleSize picks a reduction from that and the thumbnail size, and the second pass
     * decodes the reduced bitmap. It runs on the calling thread.
     */
    private void decodeImage(String filePath, int resId) {
        //decode image
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bitmapOptions);
        bitmapOptions.inSampleSize = BitmapWorker.calculateSampleSize(bitmapOptions, mThumnbnailWidth, mThumbnailHeight);
        bitmapOptions.inJustDecodeBounds = false;
        this.showImg = (ImageView) findViewById(resId);
        Bitmap bmp = BitmapFactory.decodeFile(filePath, bitmapOptions);
        RoundedBitmapDrawable roundedBitmap = RoundedBitmapDrawableFactory.create(getResources(), bmp);
        roundedBitmap.setCircular(true);
        this.showImg.setImageDrawable(roundedBitmap);
    }

    /**
     * Repeats decodeImage's two-pass decode on mPicturePath, so the stored picture is the
     * sampled-down image, not the original file.
     */
    public void saveChangeFoto(View v) {
        byte[] imageBytes;
        ContentValues values = new ContentValues();

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPicturePath, bitmapOptions);
        bitmapOptions.inSampleSize = BitmapWorker.calculateSampleSize(bitmapOptions, mThumnbnailWidth, mThumbnailHeight);
        bitmapOptions.inJustDecodeBounds = false;
        Bitmap bitmapImage = BitmapFactory.decodeFile(mPicturePath, bitmapOptions);
        // No picture yet (or an unreadable one): nothing to store.
        if (bitmapImage == null) {
            Toast.makeText(ChangePic.this, getString(R.string.pilih_foto), Toast.LENGTH_SHORT).show();
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 100, held in memory before going into the PIC column.
        bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        imageBytes = bos.toByteArray();

        values.put(DatabaseHelper.COLUMN_PIC, imageBytes);
        LoginModel loginModel = q.getLogin();
        String idAgen = loginModel.getIdAgen();
        // Only the row whose agent id matches the stored login is updated.
        q.updateLogin(values, idAgen);
        // finish is called before onBackPressed, so the screen closes right after the save.
        finish();
        onBackPressed();
    }
}
