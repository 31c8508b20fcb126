/*
 * Runs a registration screen that collects name, phone, NIK, gender, birth date and city, takes a
 * KTP photo and a selfie with the camera app, and uploads them in one multipart Retrofit call.
 * onCreate builds the gender and city spinners and the birth-date picker, and pre-fills fields
 * from the starting intent's extras. The capture path goes from action through the runtime
 * permission check to dispatchTakePictureIntent, which stores the target file URI in one of two
 * fields. onActivityResult then shows a thumbnail or clears that URI. On submit, action validates
 * every field and both URIs, shrinks each photo in place with saveBitmapToFile, and posts them;
 * loadCity refills the city table and spinner when its reload entry is picked.
 */
package calvitro.amarta;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.adapters.GenderAdapter;
import calvitro.amarta.adapters.KotaAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.helpers.BitmapWorker;
import calvitro.amarta.model.GenderModel;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.KotaModel;
import calvitro.amarta.model.RegistrantModel;
import calvitro.amarta.model.SigninModel;
import calvitro.amarta.utilities.AsyncTaskHelper;
import calvitro.amarta.utilities.JSONHelper;
import calvitro.amarta.utilities.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class Signin extends AppCompatActivity {
    /**
     * Each request code links a request to its handler: REQUEST_CAMERA and REQUEST_SELFIE come
     * back to onActivityResult, while REQUEST_WRITE_EXTERNAL_STORAGE is shared by both capture
     * buttons and handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    private static final int REQUEST_SELFIE = 3;
    private int position;
    private Intent intent;
    private DatabaseHelper dbHelper;
    private Queries q;
    private ProgressDialog pDialog;
    private OkHttpClient client = new OkHttpClient();
    private String pesan;

    private EditText etName, etPhone, etNik, etTglLahir, etEmail;
    private Button btnSignin;

    /**
     * Raw list of KotaModel entries backing the city spinner; after setup, index 0 is the "must
     * choose" placeholder with an empty id and the last entry is the reload sentinel.
     */
    private ArrayList kotas;
    private Spinner mySpinnerCity;
    private KotaAdapter kotaAdapter;

    private Spinner mySpinnerGender;
    private GenderAdapter genderAdapter;

    /**
     * Static, and reassigned by displayThumbnailInGallery to whichever thumbnail view was filled
     * most recently.
     */
    public static ImageView showImg;
    /**
     * Both URIs stay null until createImageFile assigns them and are reset to null when a capture
     * is cancelled, so submit can use null to mean "no photo yet".
     */
    private Uri mCurrentPhotoPath = null;
    private Uri mCurrentFotoSelfiePath = null;

    /**
     * Sentinel id and code of the last city entry; picking an entry with this id triggers loadCity
     * rather than choosing a city.
     */
    private String reloadCode = "999999999";
    int mThumbnailHeight;
    int mThumnbnailWidth;

    private LinearLayout mLayoutThumbnail;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog tglLahirDatePickerDialog;
    private EditText tglLahir;

    /**
     * Remembers which button ("KTP" or "SELFIE") asked for permissions, so
     * onRequestPermissionsResult can start the matching capture once access is granted.
     */
    String typeOfPic = "";

    /**
     * Sent as-is in the RegistrantModel when the intent carries no extras.
     */
    private String id = "0";
    private String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        dbHelper = new DatabaseHelper(this);
        q = new Queries(dbHelper);
        mThumbnailHeight = getResources().getDimensionPixelSize(R.dimen.thumbnail_height);
        mThumnbnailWidth = getResources().getDimensionPixelSize(R.dimen.thumbnail_width);
        showImg = (ImageView) findViewById(R.id.signin_image_ktp);

        // When extras exist, each key is read even if absent, so id, token, name, gender and
        // birthday take whatever getString returns for the missing keys.
        Bundle extras = getIntent().getExtras();
        String gender = null;
        String name = "";
        String birthday = "";
        if (extras != null) {
            id = extras.getString("id");
            token = extras.getString("token");
            name = extras.getString("name");
            gender = extras.getString("gender");
            birthday = extras.getString("birthday");
        }

        // Position 0 is the male entry, so it is the spinner's default selection unless the extras
        // say otherwise.
        GenderModel[] gm = new GenderModel[2];
        gm[0] = new GenderModel();
        gm[0].setId(DatabaseHelper.ID_PRIA);
        gm[0].setName(getString(R.string.pria));

        gm[1] = new GenderModel();
        gm[1].setId(DatabaseHelper.ID_WANITA);
        gm[1].setName(getString(R.string.wanita));

        genderAdapter = new GenderAdapter(this, R.layout.spinner_row, gm);
        mySpinnerGender = (Spinner) findViewById(R.id.signin_gender_spinner);
        mySpinnerGender.setAdapter(genderAdapter);
        mySpinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Only the exact string "female" moves the selection; any other non-null value keeps the
        // male entry at position 0.
        if (gender != null && gender.equals("female")) {
            int genderPosition = genderAdapter.getPosition(gm[1]);
            mySpinnerGender.setSelection(genderPosition);
        }
        // A gender supplied by the caller is locked, so the user cannot change it on this screen.
        if (gender != null) {
            mySpinnerGender.setEnabled(false);
            mySpinnerGender.setClickable(false);
        }
        kotas = q.getAllKota();
        // Sorting happens before the two sentinel entries are added, so the placeholder always
        // stays first and the reload entry always stays last; the comparator casts every element
        // to KotaModel.
        Collections.sort(kotas, new Comparator<KotaModel>() {
            @Override
            public int compare(KotaModel m1, KotaModel m2) {
                return m1.getName().compareToIgnoreCase(m2.getName());
            }
        });
        // The empty id is what the submit check city.equals("") looks for, so leaving this entry
        // selected blocks registration.
        kotas.add(0, new KotaModel("", "", getString(R.string.peringatan_kota_harus_dipilih), ""));
        kotas.add(kotas.size(), new KotaModel(reloadCode, reloadCode, getString(R.string.reload_city), ""));
        kotaAdapter = new KotaAdapter(this, R.layout.spinner_row, kotas);
        mySpinnerCity = (Spinner) findViewById(R.id.signin_city_spinner);
        mySpinnerCity.setAdapter(kotaAdapter);
        mySpinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                KotaModel data = (KotaModel) adapterView.getItemAtPosition(i);
                String val = data.getId();
                // Selecting the last entry starts a download; the spinner gets a fresh adapter
                // when it finishes.
                if (reloadCode.equals(val)) {
                    loadCity();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Example: a pick of year 1999, month 0 (January, zero-based as DatePicker gives it) and
        // day 5 is shown as "05-01-1999", and that text is sent to the server as is.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        tglLahir = (EditText) findViewById(R.id.signin_tgl_lahir);

        // TYPE_NULL keeps the soft keyboard from opening, so the date can only be set through the
        // picker dialog.
        tglLahir.setInputType(InputType.TYPE_NULL);
        tglLahir.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    tglLahirDatePickerDialog.show();
                }
                // Focus is dropped right away so the field can gain focus again, letting a later
                // tap reopen the dialog.
                view.clearFocus();
            }
        });

        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's month and day, twenty years back; only a confirmed date
        // writes text into the field.
        tglLahirDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                tglLahir.setText(dateFormatter.format(newDate.getTime()));
            }
        }, calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        tglLahirDatePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                tglLahirDatePickerDialog.dismiss();
            }
        });


        etName = (EditText) findViewById(R.id.name);
        etPhone = (EditText) findViewById(R.id.phone);
        etNik = (EditText) findViewById(R.id.signin_nik);
        etTglLahir = (EditText) findViewById(R.id.signin_tgl_lahir);
        etEmail = (EditText) findViewById(R.id.email_id);
        btnSignin = (Button) findViewById(R.id.signin);

        //hide email form
        etEmail.setVisibility(View.GONE);

        // Pre-fills name and birthday from the extras; the birthday text is used exactly as
        // passed, with no check against dd-MM-yyyy.
        etName.setText(name);
        etTglLahir.setText(birthday);
    }

    /**
     * If no app can handle ACTION_IMAGE_CAPTURE, nothing happens and no message is shown; if the
     * file path cannot be made, a toast appears and no camera is started.
     */
    private void dispatchTakePictureIntent(String bId) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile(bId);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(this, "No write access", Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app writes the full-size JPEG straight to this file, so
                // onActivityResult reads it back from the URI saved in createImageFile rather than
                // from the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

                // The request code picks which branch of onActivityResult will handle the result,
                // matching the URI field set in createImageFile.
                switch (bId) {
                    case "SELFIE":
                        startActivityForResult(takePictureIntent, REQUEST_SELFIE);
                        break;
                    default:
                        startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                        break;
                }
            }
        }
    }

    /**
     * Builds a path in the public DCIM folder named IMG_ followed by a yyyyMMdd_HHmmss timestamp
     * and .jpg, so two shots within the same second map to the same file. The file itself is not
     * created here.
     */
    private File createImageFile(String bId) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File image = new File(storageDir.getPath() + File.separator + imageFileName);


        // Any bId other than "SELFIE" is treated as the KTP photo, so the default branch covers
        // "KTP".
        switch (bId) {
            case "SELFIE":
                mCurrentFotoSelfiePath = Uri.fromFile(image);
                break;
            default:
                mCurrentPhotoPath = Uri.fromFile(image);
                break;
        }
        return image;
    }

    /**
     * Single click handler for the screen's buttons, dispatched on the view id; the login button
     * opens Login with a slide animation and then closes this screen.
     */
    public void action(View v) {
        switch (v.getId()) {
            case R.id.login:
                intent = new Intent(this, Login.class);
                startActivityForResult(intent, 500);
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
                finish();
                break;
            case R.id.signin:
                String name = etName.getText().toString();
                String telp = etPhone.getText().toString();
                String no_ktp = etNik.getText().toString();
                // Gender and city are read from the adapters at the current spinner positions, so
                // the city id is "" while the placeholder is selected and the reload id if the
                // reload entry is shown.
                int gender = genderAdapter.getItem(mySpinnerGender.getSelectedItemPosition()).getId();
                String tgl_lahir = etTglLahir.getText().toString();
                String city = kotaAdapter.getItem(mySpinnerCity.getSelectedItemPosition()).getId();
                String email = etEmail.getText().toString();

                // Checks run in a fixed order and stop at the first failure, showing that field's
                // warning; the selfie is checked before the KTP photo.
                if (name == null || name.equals("")) {
                    show(getString(R.string.peringatan_nama_harus_diisi));
                    break;
                } else if (telp == null || telp.equals("")) {
                    show(getString(R.string.peringatan_telp_harus_diisi));
                    break;
                } else if (no_ktp == null || no_ktp.equals("")) {
                    show(getString(R.string.peringatan_no_ktp));
                    break;
                } else if (gender == 0) {
                    show(getString(R.string.peringatan_gender_harus_dipilih));
                    break;
                } else if (tgl_lahir == null || tgl_lahir.equals("")) {
                    show(getString(R.string.peringatan_tgl_lahir_harus_diisi));
                    break;
                } else if (city.equals("")) {
                    show(getString(R.string.peringatan_kota_harus_dipilih));
                    break;
                } else if (mCurrentFotoSelfiePath == null) {
                    show(getString(R.string.peringatan_foto_selfie_harus_diisi));
                    break;
                } else if (mCurrentPhotoPath == null) {
                    show(getString(R.string.peringatan_ktp_harus_diisi));
                    break;
                } else {
                    // Without a network nothing is sent and only a warning toast is shown.
                    if (Utilities.isNetworkAvailable(this)) {
                        try {
                            pDialog = new ProgressDialog(this);
                            pDialog.setMessage(getString(R.string.memproses) + "...");
                            pDialog.setIndeterminate(false);
                            pDialog.setCancelable(true);
                            pDialog.show();

                            // A new Retrofit RestAdapter and API proxy are built for each submit,
                            // pointed at Config.OTODIS_API.
                            RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build();
                            OtodisAPI api = restAdapter.create(OtodisAPI.class);

                            RegistrantModel data = new RegistrantModel(id, token, name, telp, no_ktp, tgl_lahir, email, Integer.toString(gender), city);
                            // Both photos are shrunk and written back over their original files on
                            // the calling thread before the request is built, so the DCIM copies
                            // end up at reduced size whether or not the upload succeeds.
                            api.signUpWithPhoto(
                                    new TypedFile("multipart/form-data", saveBitmapToFile(new File(mCurrentPhotoPath.getPath()))),
                                    new TypedFile("multipart/form-data", saveBitmapToFile(new File(mCurrentFotoSelfiePath.getPath()))),
                                    data,
                                    new retrofit.Callback<GenericModel<SigninModel>>() {
                                        @Override
                                        public void success(GenericModel<SigninModel> data, Response response) {
                                            String pesan;
                                            // Registration counts as successful only when the
                                            // wrapper status and the status of the first message
                                            // entry are both true.
                                            if (data.isStatus() && data.getMessage().get(0).isStatus()) {
                                                pesan = getString(R.string.pesan_berhasil_daftar);
                                            } else {
                                                pesan = getString(R.string.pesan_gagal_daftar);
                                            }
                                            Signin.this.pesan = pesan;
                                            pDialog.dismiss();
                                            show(pesan);
                                            // The screen closes after any server reply, successful
                                            // or not; only a transport failure leaves it open for
                                            // another try.
                                            finish();
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            // On failure the progress dialog is closed and the
                                            // form keeps its entered values and photo URIs.
                                            pDialog.dismiss();
                                            error.printStackTrace();
                                            show(getString(R.string.pesan_gagal_daftar));
                                        }
                                    }
                            );

                        } catch (Exception e) {
                            // Catches exceptions thrown while preparing the request on this
                            // thread, closes the dialog and shows the generic failure message.
                            e.printStackTrace();
                            pDialog.dismiss();
                            show(getString(R.string.pesan_gagal_daftar));
                        }
                    } else {
                        show(getString(R.string.peringatan_koneksi_inet));
                    }
                }
                break;
            case R.id.signin_activate_camera:
                typeOfPic = "KTP";
                // If both checked permissions are already granted, the camera opens at once;
                // otherwise permissions are requested and the capture continues in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent(typeOfPic);
                } else {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        Toast.makeText(this, getString(R.string.required_to_save_images), Toast.LENGTH_SHORT).show();
                    }
                    // CAMERA is at index 0 and WRITE_EXTERNAL_STORAGE at index 1, the order
                    // onRequestPermissionsResult checks in grantResults.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.signin_activate_selfie:
                // Same flow as the KTP button, differing only in the typeOfPic tag that later
                // selects the URI field and request code.
                typeOfPic = "SELFIE";

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent(typeOfPic);
                } else {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        Toast.makeText(this, getString(R.string.required_to_save_images), Toast.LENGTH_SHORT).show();
                    }
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.signin_tgl_lahir:
                tglLahirDatePickerDialog.show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            // Both entries must be granted; a cancelled request gives an empty array, which fails
            // the length check and shows the explanation toast.
            case REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    // Uses the tag left by the button that asked, so the right photo type is
                    // captured after approval.
                    dispatchTakePictureIntent(typeOfPic);

                } else {
                    Toast.makeText(this, getString(R.string.required_to_save_images), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code picks which stored URI is shown and in which ImageView. Any other
        // result means no photo was taken, so that URI is cleared for the submit checks.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            displayGallery(mCurrentPhotoPath, R.id.signin_image_ktp, false);
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELFIE) {
            displayGallery(mCurrentFotoSelfiePath, R.id.signin_image_foto_selfie, false);
        } else if (requestCode == REQUEST_CAMERA) {
            mCurrentPhotoPath = null;
        } else if (requestCode == REQUEST_SELFIE) {
            mCurrentFotoSelfiePath = null;
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Loads a thumbnail-sized bitmap through BitmapWorker in the background and shows it in resId
     * when done; the final copies let the anonymous subclass use the arguments.
     */
    private void displayGallery(Uri uri, int resId, boolean b) {
        final Uri f = uri;
        final int idRes = resId;
        final boolean flag = b;
        BitmapWorker task = new BitmapWorker(uri) {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                displayThumbnailInGallery(f, idRes, bitmap, flag);
            }
        };
        // The thumbnail dimensions, read from resources in onCreate, are passed as the task's
        // width and height parameters.
        task.execute(mThumnbnailWidth, mThumbnailHeight);

        // Tell the media scanner about the new file so that it is immediately available to the user

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The media-scanner broadcast makes the new photo show up in the device gallery without
        // waiting for a rescan.
        mediaScanIntent.setData(uri);
        sendBroadcast(mediaScanIntent);
    }

    private void displayThumbnailInGallery(final Uri uri, int resId, Bitmap bitmap, boolean b) {
        // Points the static showImg at the target view, so it ends up referring to whichever
        // thumbnail was set last.
        showImg = (ImageView) findViewById(resId);
        showImg.setImageBitmap(bitmap);
        showImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        showImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });
    }

    /*
    * This File method saveBitmapToFile() will resize the image and convert the bitmap file to the file and
    * return the file to upload
    * */
    public File saveBitmapToFile(File file) {
        // Example: for a 4000x3000 photo the loop below doubles scale while both halved sides stay
        // at least 75, stopping at 32 (4000/32/2 is 62), so the image is decoded at about 125x93
        // and written back over the source as JPEG at quality 100. Any exception, such as an
        // unreadable file, returns null.
        try {

            // BitmapFactory options to downsize the image
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the image bounds into outWidth and outHeight, without
            // allocating pixels.
            o.inJustDecodeBounds = true;
            o.inSampleSize = 6;
            // factor of downsizing the image

            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE = 75;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Scale stays a power of two, the form inSampleSize handles best; a source whose sides
            // are already under 150 keeps scale 1.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(file);

            // Second pass decodes the real pixels at the chosen sample size.
            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();

            // here i override the original image file
            file.createNewFile();
            // The output stream replaces the original file's contents, which is why the caller can
            // keep using the same path.
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }

            return file;
        } catch (Exception e) {
            // Null goes straight into the TypedFile for upload, since the caller does not check
            // it.
            return null;
        }
    }

    /**
     * Downloads the city list in the background, rebuilds the local city table, and gives the
     * spinner a new adapter; with no network it does nothing and shows nothing.
     */
    public void loadCity() {
        if (Utilities.isNetworkAvailable(this)) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.memproses) + "...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

            try {
                final AsyncTaskHelper asyncHelper = new AsyncTaskHelper(this, false);
                asyncHelper.setAsyncTaskListener(new AsyncTaskHelper.OnAsyncTaskListener() {
                    ArrayList<Object> localKotas = new ArrayList<>();

                    @Override
                    public void onAsyncTaskDoInBackground(AsyncTaskHelper asyncTaskHelper) {
                        // Runs off the main thread; the parser takes the "city" array of the
                        // downloaded JSON and the result may be null.
                        localKotas = JSONHelper.parseJSONData(JSONHelper.getJSONFromUrl(Config.OTODIS_CITY_SOURCE), "city");
                    }

                    @Override
                    public void onAsyncTaskPostExecute(AsyncTaskHelper asyncTaskHelper) {
                        // The table is cleared before inserting, so a null parse result leaves no
                        // cities and the spinner shows only the placeholder and reload entries.
                        q.truncateCity();
                        if (localKotas != null) {
                            for (int ci = 0; ci < localKotas.size(); ci++) {
                                Object entry = localKotas.get(ci);
                                q.insert(entry);
                            }
                        }
                        // The list is read back from the database rather than taken from the
                        // download, so the spinner reflects what the inserts actually stored.
                        kotas = q.getAllKota();
                        Collections.sort(kotas, new Comparator<KotaModel>() {
                            @Override
                            public int compare(KotaModel m1, KotaModel m2) {
                                return m1.getName().compareToIgnoreCase(m2.getName());
                            }
                        });
                        kotas.add(0, new KotaModel("", "", getString(R.string.peringatan_kota_harus_dipilih), ""));
                        //add reload feature
                        kotas.add(kotas.size(), new KotaModel(reloadCode, reloadCode, getString(R.string.reload_city), ""));
                        // Rebuilt with the same sort and sentinel layout as onCreate, keeping the
                        // placeholder first and reload last.
                        kotaAdapter = new KotaAdapter(Signin.this, R.layout.spinner_row, kotas);
                        mySpinnerCity.setAdapter(kotaAdapter);
                        pDialog.dismiss();
                    }

                    @Override
                    public void onAsyncTaskPreExecute(AsyncTaskHelper asyncTaskHelper) {

                    }

                    @Override
                    public void onAsyncTaskProgressUpdate(AsyncTaskHelper asyncTaskHelper) {

                    }
                });
                // The progress dialog is closed in onAsyncTaskPostExecute, or in the catch below
                // if starting the task throws.
                asyncHelper.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
                pDialog.dismiss();
            }
        }
    }

    /**
     * Short toast used for every validation warning and result message on this screen.
     */
    public void show(String pesan) {
        Toast.makeText(this, pesan, Toast.LENGTH_SHORT).show();
    }
}
