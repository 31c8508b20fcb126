/*
 * Runs a three-page wizard that builds one new sales order (SpkBaruModel) and sends it with up to
 * four photos. onCreate seeds the order from the intent extras and the stored login and loads the
 * religion, motor type, leasing and region lists. When either region table is empty, it fetches
 * them from the server first. The pages read and write the public fields and spkBaruModel through
 * this activity. Photos flow from ambilFoto through onActivityResult into four path fields, which
 * kirim turns into multipart parts.
 */
package calvitro.amarta;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import calvitro.amarta.API.OtodisAPI;
import calvitro.amarta.adapters.SpkBaruFragmentAdapter;
import calvitro.amarta.config.Config;
import calvitro.amarta.database.DatabaseHelper;
import calvitro.amarta.database.Queries;
import calvitro.amarta.fragments.MetodeFragment;
import calvitro.amarta.helpers.BitmapWorker;
import calvitro.amarta.model.AgamaModel;
import calvitro.amarta.model.GenericModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.model.PartnerBisnisModel;
import calvitro.amarta.model.ProvinsiModel;
import calvitro.amarta.model.SpkBaruModel;
import calvitro.amarta.model.TipeMotorModel;
import calvitro.amarta.pojos.HasilDisetujuiPojo;
import calvitro.amarta.utilities.AsyncTaskHelper;
import calvitro.amarta.utilities.JSONHelper;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * The new-order wizard: the KTP, motor and payment pages fill spkBaruModel, and Kirim sends it with
 * its photos to the server as a new SO.
 */
public class OrderBaru extends AppCompatActivity {
    /**
     * Request codes that onActivityResult uses to tell the contact picker, camera and gallery
     * results apart.
     */
    private static final int REQUEST_CONTACT = 1;
    private static final int REQUEST_CAMERA = 10;
    private static final int REQUEST_GALLERY = 20;
    /** The photo buttons, in the order of the photo slots 0 (KTP), 1 (KK), 2 (PO), 3 (payment). */
    private static final int[] PHOTO_BUTTONS = {R.id.fragment_ktp_foto_ktp, R.id.fragment_ktp_foto_kk,
            R.id.fragment_metode_foto_po, R.id.fragment_metode_foto_bukti_bayar};
    /**
     * Thumbnail views, index-aligned with PHOTO_BUTTONS: a photo picked for slot i is drawn in
     * PHOTO_VIEWS[i].
     */
    private static final int[] PHOTO_VIEWS = {R.id.fragment_ktp_image_ktp, R.id.fragment_ktp_image_kk,
            R.id.fragment_metode_image_po, R.id.fragment_metode_image_bukti_bayar};

    /**
     * The order being built; it is replaced by the retained one when the activity is recreated
     * after a configuration change.
     */
    public SpkBaruModel spkBaruModel = new SpkBaruModel();
    public ArrayList<ProvinsiModel> provinces;
    public AgamaModel[] agamas;
    public ArrayList<PartnerBisnisModel> leasings;
    public ArrayList<TipeMotorModel> tipeMotors;
    public boolean isFromPeluang, isVertel;
    /**
     * Lead data handed in from the leads screen through the intent; these stay empty strings when
     * the wizard is opened without extras.
     */
    public String nama = "", phone = "", metodeBeli = "";
    /**
     * File paths of the four photos by slot (KTP, KK, PO, payment). An empty string means that
     * photo was not taken, and photo() then yields null for its part.
     */
    public String mPicturePath = "", mPicturePathKk = "", mPicturePathPo = "", mPicturePathBb = "";
    /**
     * The same four photos as Uris, set together with the paths in setPhoto.
     */
    public Uri mCurrentPhotoPath, mPhotoKartuKeluarga, mPhotoPo, mPhotoBuktiBayar;

    private Queries queries;
    private String idLead = "";
    /**
     * The on-the-road price as a plain number string. It stays "0" until a page calls setOtr, and
     * the totals parse it on every call.
     */
    private String otr = "0";
    /**
     * Index into PHOTO_BUTTONS and PHOTO_VIEWS of the photo being taken. ambilFoto sets it before
     * the picker opens, and onActivityResult reads it back when the result arrives.
     */
    private int photoSlot;
    /**
     * Where the camera was told to save the photo, since the capture result is read from this file
     * rather than from the returned intent.
     */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A wizard made anew over its kept pages (the screen turned) keeps the order they filled.
        SpkBaruModel kept = (SpkBaruModel) getLastCustomNonConfigurationInstance();
        if (kept != null) spkBaruModel = kept;
        setContentView(R.layout.activity_order_baru);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Extras are read after the retained order is restored, so setOrderKredit overwrites
            // the kept value with the one from the intent.
            spkBaruModel.setOrderKredit(extras.getBoolean("isOrderKredit"));
            metodeBeli = extras.getString("metodeBeli", "");
            isFromPeluang = extras.getBoolean("isFromPeluang");
            idLead = extras.getString("idLead", "");
            nama = extras.getString("nama", "");
            phone = extras.getString("phone", "");
        }
        queries = new Queries(new DatabaseHelper(this));
        // The order's dealer and agent always come from the logged-in user, on a retained order as
        // well.
        LoginModel login = queries.getLogin();
        spkBaruModel.setIdDealer(login.getIdDealer());
        spkBaruModel.setIdAgen(login.getIdAgen());

        // names and ids are parallel arrays of equal length; entry i pairs names[i] with ids[i],
        // for example KATOLIK with DatabaseHelper.ID_KATOLIK.
        String[] names = {"ISLAM", "KRISTEN", "KATOLIK", "HINDU", "BUDHA", "LAINNYA"};
        int[] ids = {DatabaseHelper.ID_ISLAM, DatabaseHelper.ID_KRISTEN, DatabaseHelper.ID_KATOLIK,
                DatabaseHelper.ID_HINDU, DatabaseHelper.ID_BUDHA, DatabaseHelper.ID_LAINNYA};
        agamas = new AgamaModel[names.length];
        for (int i = 0; i < names.length; i++) agamas[i] = new AgamaModel(ids[i], names[i]);
        tipeMotors = queries.getAllTipeMotor();
        // For a fresh order this list must not be empty, because leasings.get(0) is read just
        // below.
        leasings = queries.getAllPartnerBisnis();
        // The first stored leasing is the order's until the user picks another.
        if (kept == null) spkBaruModel.setIdLeasing(leasings.get(0).getId());
        provinces = queries.getAllProvinsi();
        // When either the province table or the city table is empty, the region tables are
        // refilled from the server; otherwise the pages show at once from the stored rows.
        if (provinces.isEmpty() || queries.getAllKota().isEmpty()) {
            loadWilayah();
        } else {
            showPages();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // getLastCustomNonConfigurationInstance hands this back in the next onCreate.
        return spkBaruModel;
    }

    /** Fills the PROVINSI and CITY tables from the server's sources, then shows the pages. */
    private void loadWilayah() {
        AsyncTaskHelper task = new AsyncTaskHelper(this, false);
        task.setAsyncTaskListener(new AsyncTaskHelper.OnAsyncTaskListener() {
            ArrayList<Object> rows = new ArrayList<>();

            @Override
            public void onAsyncTaskDoInBackground(AsyncTaskHelper asyncTaskHelper) {
                // Downloads and parses both sources into one mixed list of province and city rows;
                // the database is written only in the post-execute step.
                rows.addAll(JSONHelper.parseJSONData(JSONHelper.getJSONFromUrl(Config.OTODIS_PROVINSI_SOURCE), "provinsi"));
                rows.addAll(JSONHelper.parseJSONData(JSONHelper.getJSONFromUrl(Config.OTODIS_CITY_SOURCE), "city"));
            }

            @Override
            public void onAsyncTaskPostExecute(AsyncTaskHelper asyncTaskHelper) {
                // The city table is emptied before the insert, so old city rows are not kept
                // beside the new ones.
                queries.truncateCity();
                for (Object row : rows) queries.insert(row);
                // Provinces are read again so the pages see the rows just inserted.
                provinces = queries.getAllProvinsi();
                showPages();
            }

            @Override
            public void onAsyncTaskPreExecute(AsyncTaskHelper asyncTaskHelper) {
            }

            @Override
            public void onAsyncTaskProgressUpdate(AsyncTaskHelper asyncTaskHelper) {
            }
        });
        task.execute();
    }

    private void showPages() {
        ViewPager pager = (ViewPager) findViewById(R.id.order_baru_pager);
        // With three pages, a limit of 2 keeps every page alive from any position. page(2)
        // therefore stays findable, and the fields on the other pages keep their state.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(pagerAdapter(new String[]{getString(R.string.halaman_ktp),
                getString(R.string.halaman_motor), getString(R.string.halaman_metode)}));
    }

    /** The three pages; the office form hands in its own. */
    protected FragmentPagerAdapter pagerAdapter(String[] title) {
        SpkBaruFragmentAdapter adapter = new SpkBaruFragmentAdapter(getSupportFragmentManager());
        adapter.setTitle(title);
        return adapter;
    }

    /** The page at that position, once the pager has made it. */
    protected Fragment page(int position) {
        // FragmentPagerAdapter tags each page it adds as android:switcher:<pager id>:<position>.
        // The lookup returns null until the page has been made.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_baru_pager + ":" + position);
    }

    public Queries getQueries() {
        return queries;
    }

    public void show(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the price and, when the payment page's view exists, shows it there formatted right
     * away.
     */
    public void setOtr(String otr) {
        this.otr = otr;
        Fragment metode = page(2);
        if (metode instanceof MetodeFragment && metode.getView() != null) {
            ((MetodeFragment) metode).setOtr(getOtrFormatted());
        }
    }

    public String getOtrFormatted() {
        // Parses the stored price and groups its digits for the device locale; for example,
        // "20000000" gives 20,000,000 in an English locale. A non-numeric otr throws
        // NumberFormatException.
        return NumberFormat.getNumberInstance(Locale.getDefault()).format(Double.parseDouble(otr));
    }

    /** What the customer pays on a credit order: the price less the discount and the leasing's part. */
    public Double getTotalPembayaran() {
        // Example: otr "20000000", a discount of 1000000 and a leasing payout of 15000000 give
        // 4000000.
        return Double.parseDouble(otr) - spkBaruModel.getDiskon() - spkBaruModel.getTotalPencairan();
    }

    /**
     * A cash order subtracts only the cash discount: otr 20000000 with a cash discount of 500000
     * gives 19500000.
     */
    public Double getTotalPembayaranTunai() {
        return Double.parseDouble(otr) - spkBaruModel.getDiskonTunai();
    }

    /** Picks the applicant from the phone's contacts. */
    public void onShowContact() {
        // The result comes back to onActivityResult as REQUEST_CONTACT, which copies the picked
        // name (upper-cased) and number into the KTP page.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_CONTACT);
    }

    /** Marks the lead as checked (isVertel) when the call log holds a call with its phone. */
    public void getCallDetails(String phone) {
        // The OR keeps isVertel true once any check has found a match; nothing here resets it.
        isVertel |= found(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, phone);
    }

    /** Marks the lead as checked (isVertel) when the SMS inbox holds a message from its phone. */
    public void getSmsDetails(String phone) {
        isVertel |= found(Uri.parse("content://sms/inbox"), "address", phone);
    }

    /**
     * Matches only rows whose column equals value exactly, so a number stored in another format
     * does not match. A missing read permission (SecurityException) counts as not found.
     */
    private boolean found(Uri uri, String column, String value) {
        try (Cursor cursor = getContentResolver().query(uri, null, column + "=?", new String[]{value}, null)) {
            return cursor != null && cursor.getCount() > 0;
        } catch (SecurityException e) {
            return false;
        }
    }

    public void decodeImage(String path, int viewId) {
        // This is a two-pass decode. The first pass reads only the image's size. The sample size
        // is then chosen from that size and the thumbnail dimensions, and the second pass decodes
        // the scaled-down bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapWorker.calculateSampleSize(options,
                getResources().getDimensionPixelSize(R.dimen.thumbnail_width),
                getResources().getDimensionPixelSize(R.dimen.thumbnail_height));
        options.inJustDecodeBounds = false;
        ((ImageView) findViewById(viewId)).setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    public void displayGallery(Uri uri, final int viewId, boolean b) {
        // BitmapWorker loads the Uri with the thumbnail width and height as arguments, and
        // onPostExecute sets the bitmap on the view.
        new BitmapWorker(uri) {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                ((ImageView) findViewById(viewId)).setImageBitmap(bitmap);
            }
        }.execute(getResources().getDimensionPixelSize(R.dimen.thumbnail_width),
                getResources().getDimensionPixelSize(R.dimen.thumbnail_height));
    }

    /** A photo button: take the photo with the camera or pick it from the gallery. */
    public void ambilFoto(View v) {
        // Maps the tapped button to its slot; an id that is not in PHOTO_BUTTONS leaves the
        // previous slot in place.
        for (int i = 0; i < PHOTO_BUTTONS.length; i++) if (PHOTO_BUTTONS[i] == v.getId()) photoSlot = i;
        CharSequence[] sources = {getString(R.string.camera), getString(R.string.galeri)};
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.pilih_sumber_gambar))
                .setItems(sources, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // The camera writes to a new DCIM file named SO<slot>_<timestamp>.jpg,
                            // so each capture gets its own file and the name shows the slot.
                            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                            cameraUri = Uri.fromFile(new File(dir, "SO" + photoSlot + "_" + timeStamp + ".jpg"));
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), REQUEST_CAMERA);
                        } else {
                            // A gallery pick comes back as a content Uri, which onActivityResult
                            // turns into a file path.
                            startActivityForResult(new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), REQUEST_GALLERY);
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing, so an earlier photo in the slot stays.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CONTACT && data != null && data.getData() != null) {
            try (Cursor c = getContentResolver().query(data.getData(), new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    ((EditText) findViewById(R.id.fragment_ktp_name)).setText(c.getString(0).toUpperCase());
                    ((EditText) findViewById(R.id.fragment_ktp_mobile_no)).setText(c.getString(1));
                }
            }
            return;
        }
        Uri uri = cameraUri;
        // For a gallery pick, the content Uri is resolved to its file path through the DATA
        // column; if no row comes back, nothing is set. A camera result keeps cameraUri.
        if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            try (Cursor c = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (c == null || !c.moveToFirst()) return;
                uri = Uri.fromFile(new File(c.getString(0)));
            }
        }
        // No Uri means nothing was captured or picked for this request.
        if (uri == null) return;
        // The path and the thumbnail both come from the file, so decodeImage reads the same file
        // that kirim will upload.
        setPhoto(photoSlot, uri);
        decodeImage(uri.getPath(), PHOTO_VIEWS[photoSlot]);
    }

    private void setPhoto(int slot, Uri uri) {
        // Slot 3, and any other index, falls to the payment-proof photo.
        switch (slot) {
            case 0:
                mCurrentPhotoPath = uri;
                mPicturePath = uri.getPath();
                break;
            case 1:
                mPhotoKartuKeluarga = uri;
                mPicturePathKk = uri.getPath();
                break;
            case 2:
                mPhotoPo = uri;
                mPicturePathPo = uri.getPath();
                break;
            default:
                mPhotoBuktiBayar = uri;
                mPicturePathBb = uri.getPath();
                break;
        }
    }

    private static TypedFile photo(String path) {
        // An empty path means that slot has no photo, and gives null.
        return path.equals("") ? null : new TypedFile("image/jpeg", new File(path));
    }

    /** Sends the order with its photos as a new SO, then closes the wizard. */
    public void kirim(View v) {
        // The name, KTP number, KTP photo, motor type and colour are required; the KK, PO and
        // payment photos are optional.
        if (spkBaruModel.getNama().equals("") || spkBaruModel.getNoKtp().equals("") || mPicturePath.equals("")
                || spkBaruModel.getIdTipeMotor().equals("") || spkBaruModel.getIdWarna().equals("")) {
            show(getString(R.string.peringatan_lengkapi_order));
            return;
        }
        // A new Retrofit 1 adapter on Config.OTODIS_API is built for each send.
        OtodisAPI api = new RestAdapter.Builder().setEndpoint(Config.OTODIS_API).build().create(OtodisAPI.class);
        api.kirimOrder(spkBaruModel, idLead, photo(mPicturePath), photo(mPicturePathKk), photo(mPicturePathPo),
                photo(mPicturePathBb), new Callback<GenericModel<HasilDisetujuiPojo>>() {
                    @Override
                    public void success(GenericModel<HasilDisetujuiPojo> result, Response response) {
                        // The server's first message is shown whether or not the order was
                        // accepted. Only an accepted order closes the wizard, so a refused one can
                        // be corrected and sent again.
                        show(result.getMessage().get(0).getMessage());
                        if (result.isStatus()) finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A network or parse failure keeps the wizard open with its data.
                        error.printStackTrace();
                        show(getString(R.string.pesan_order_gagal));
                    }
                });
    }
}
