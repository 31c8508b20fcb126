/*
 * Wraps the SQLite database from DatabaseHelper with one method per read, insert, delete or update
 * on the login, province, city, motor type, motor colour and business partner tables. Each method
 * opens the database through the helper, stores the handle in the shared db field, runs its
 * statement, then calls closeDb to close both the handle and the helper. Calls on one Queries
 * object must not overlap, because each call replaces db and closes the helper when it finishes.
 * Read methods walk a Cursor row by row and copy columns into fresh model objects, looking each
 * column up by name. The generic insert picks its table from the runtime type of its argument and,
 * unlike every other method, leaves the database open after a successful insert.
 */
package calvitro.amarta.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import calvitro.amarta.model.KotaModel;
import calvitro.amarta.model.LoginModel;
import calvitro.amarta.model.PartnerBisnisModel;
import calvitro.amarta.model.ProvinsiModel;
import calvitro.amarta.model.TipeMotorModel;
import calvitro.amarta.model.WarnaMotorModel;

import java.util.ArrayList;

public class Queries {
    /**
     * Holds the handle for the current call only: every public method reassigns it from dbHelper
     * before using it, and closeDb closes it. It outlives a call only after a successful generic
     * insert.
     */
    private SQLiteDatabase db;
    private DatabaseHelper dbHelper;

    /**
     * Keeps the helper but opens nothing; each method opens the database itself when it runs.
     */
    public Queries(DatabaseHelper dbHelper){
        this.dbHelper = dbHelper;
    }

    /**
     * Closes the handle first and then the helper. Every method reopens through dbHelper before
     * touching db, which is why closeDb must stay the last step of each method.
     */
    private void closeDb(){
        db.close();
        dbHelper.close();
    }

    /**
     * Reads at most one row from the login table because of LIMIT 1. On an empty table the
     * returned LoginModel keeps the field values its constructor set, so callers always get an
     * object and must check its fields to tell whether a login is stored.
     */
    public LoginModel getLogin(){
        Cursor cursor;
        db = dbHelper.getReadableDatabase();
        cursor = db.rawQuery("SELECT * FROM " + DatabaseHelper.TABLE_LOGIN + " LIMIT 1", null);
        // The boolean from moveToFirst is ignored here; the getCount test below decides whether
        // the row is read.
        cursor.moveToFirst();

        LoginModel model = new LoginModel();

        if (cursor.getCount() != 0) {
            model.setIdAgen(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
            model.setUsername(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_USERNAME)));
            model.setPassword(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_PASSWORD)));
            model.setIdDealer(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID_DEALER)));
            model.setNoRek(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NO_REK)));
            model.setNoHp(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NO_HP)));
            model.setTwitter(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_TWITTER)));
            model.setInstagram(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_INSTAGRAM)));
            model.setLine(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_LINE)));
            // The picture column is read as raw bytes with getBlob rather than as text.
            model.setPic(cursor.getBlob(cursor.getColumnIndex(DatabaseHelper.COLUMN_PIC)));
            model.setNamaAgen(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NAMA_AGEN)));
            // The model's approved date takes its value from COLUMN_CREATE_DATE.
            model.setApprovedDate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_CREATE_DATE)));
        }

        cursor.close();
        closeDb();
        return model;
    }

    /**
     * Accepts Object but casts it to LoginModel, so any other type throws ClassCastException
     * before anything is written. Only the id, username, password and dealer id are written. The
     * phone, social, picture, name and date columns are not set by this insert and can be filled
     * later through updateLogin.
     */
    public void insertLogin(Object object){
        db = dbHelper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();

        LoginModel model = (LoginModel) object;
        contentValues.put(DatabaseHelper.COLUMN_ID, model.getIdAgen());
        contentValues.put(DatabaseHelper.COLUMN_USERNAME, model.getUsername());
        contentValues.put(DatabaseHelper.COLUMN_PASSWORD, model.getPassword());
        contentValues.put(DatabaseHelper.COLUMN_ID_DEALER, model.getIdDealer());

        // The row id or -1 that insert returns is discarded, so the caller is not told when the
        // insert fails, for example on a constraint.
        db.insert(DatabaseHelper.TABLE_LOGIN, null, contentValues);
        closeDb();
    }


    /**
     * Uses the same cast-then-insert steps as insertLogin, but for TipeMotorModel. The selling
     * price is put as whatever type its getter returns, and getAllTipeMotor reads it back with
     * getString.
     */
    public void insertTipeMotor(Object object){
        db = dbHelper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();

        TipeMotorModel model = (TipeMotorModel) object;
        contentValues.put(DatabaseHelper.COLUMN_ID, model.getId());
        contentValues.put(DatabaseHelper.COLUMN_ID_DEALER, model.getIdDealer());
        contentValues.put(DatabaseHelper.COLUMN_NAME, model.getName());
        contentValues.put(DatabaseHelper.COLUMN_HARGA_JUAL, model.getHargaJual());

        db.insert(DatabaseHelper.TABLE_TIPE_MOTOR, null, contentValues);
        closeDb();
    }

    /**
     * Casts to PartnerBisnisModel and writes its id, dealer id and name; any other type throws
     * ClassCastException.
     */
    public void insertPartnerBisnis(Object object){
        db = dbHelper.getReadableDatabase();
        ContentValues contentValues = new ContentValues();

        PartnerBisnisModel model = (PartnerBisnisModel) object;
        contentValues.put(DatabaseHelper.COLUMN_ID, model.getId());
        contentValues.put(DatabaseHelper.COLUMN_ID_DEALER, model.getIdDealer());
        contentValues.put(DatabaseHelper.COLUMN_NAME, model.getName());

        db.insert(DatabaseHelper.TABLE_PARTNER_BISNIS, null, contentValues);
        closeDb();
    }


    /**
     * Loads every city row. On an empty result, moveToFirst leaves the cursor after the last row,
     * so the isAfterLast test skips the do-while, which would otherwise read a row that does not
     * exist. With three cities the body runs once for the first row and twice more while
     * moveToNext returns true, then stops when it returns false.
     */
    public ArrayList<KotaModel> getAllKota(){
        ArrayList<KotaModel> list = new ArrayList<>();
        Cursor cursor;
        db = dbHelper.getReadableDatabase();

        cursor = db.rawQuery("SELECT * FROM " + DatabaseHelper.TABLE_CITY, null);
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            do {
                KotaModel model = new KotaModel();
                model.setId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
                model.setIdProvinsi(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID_PROVINSI)));
                model.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME)));
                model.setKodeMdag(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_KODE_MDAG)));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDb();
        return list;
    }

    /**
     * Uses the same loop as getAllKota, filtered by province id through a bound ? argument, so the
     * id is never spliced into the SQL text. String.valueOf turns a null id into the text "null",
     * so a null argument matches only rows whose province column holds that text instead of
     * failing at bind time.
     */
    public ArrayList<KotaModel> getAllKotaByIdProvinsi(String idProvinsi) {
        ArrayList<KotaModel> list = new ArrayList<>();
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DatabaseHelper.TABLE_CITY +
                " WHERE " + DatabaseHelper.COLUMN_ID_PROVINSI +
                "=?", new String[]{String.valueOf(idProvinsi)});
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                KotaModel model = new KotaModel();
                model.setId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
                model.setIdProvinsi(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID_PROVINSI)));
                model.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME)));
                model.setKodeMdag(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_KODE_MDAG)));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDb();
        return list;
    }

    /**
     * Looks up one city by its id and copies only the first matching row. When no row matches, a
     * KotaModel with unset fields is returned instead of null.
     */
    public KotaModel getKota(String idCity){
        KotaModel model = new KotaModel();
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DatabaseHelper.TABLE_CITY + " WHERE " + DatabaseHelper.COLUMN_ID + "=?", new String[]{String.valueOf(idCity)});
        cursor.moveToFirst();

        if (cursor.getCount() != 0) {
            model.setId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
            model.setIdProvinsi(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID_PROVINSI)));
            model.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME)));
            model.setKodeMdag(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_KODE_MDAG)));
        }
        cursor.close();
        closeDb();
        return model;
    }

    /**
     * This overload runs caller-supplied SQL with bound args. The result must contain the id,
     * province id, name and kode mdag columns, because each is read by name from the first row;
     * any further rows are ignored.
     */
    public KotaModel getKota(String sql, String[] args){
        KotaModel model = new KotaModel();
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        cursor.moveToFirst();
        if(cursor.getCount() > 0){
            model.setId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
            model.setIdProvinsi(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID_PROVINSI)));
            model.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME)));
            model.setKodeMdag(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_KODE_MDAG)));
        }
        cursor.close();
        closeDb();
        return model;
    }

    /**
     * Loads every province with the same empty check and do-while as getAllKota. Provinces carry
     * no parent id, so only three columns are copied.
     */
    public ArrayList<ProvinsiModel> getAllProvinsi(){
        ArrayList<ProvinsiModel> list = new ArrayList<>();
        Cursor cursor;
        db = dbHelper.getReadableDatabase();

        cursor = db.rawQuery("SELECT * FROM " + DatabaseHelper.TABLE_PROVINSI, null);
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            do {
                ProvinsiModel model = new ProvinsiModel();
                model.setId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
                model.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME)));
                model.setKodeMdag(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_KODE_MDAG)));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDb();
        return list;
    }

    /**
     * The boolean returned by moveToFirst serves as the emptiness test, which is equivalent to
     * checking getCount: false means no rows, and the blank model is returned.
     */
    public ProvinsiModel getProvinsi(String sql, String[] args){
        ProvinsiModel model = new ProvinsiModel();
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        if(cursor.moveToFirst()){
            model.setId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
            model.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME)));
            model.setKodeMdag(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_KODE_MDAG)));
        }
        cursor.close();
        closeDb();
        return model;
    }

    /**
     * Lists all motor types. The selling price is read as a string, so any numeric parsing or
     * formatting is left to callers.
     */
    public ArrayList<TipeMotorModel> getAllTipeMotor(){
        ArrayList<TipeMotorModel> list = new ArrayList<>();
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DatabaseHelper.TABLE_TIPE_MOTOR, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                TipeMotorModel model = new TipeMotorModel();
                model.setId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
                model.setIdDealer(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID_DEALER)));
                model.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME)));
                model.setHargaJual(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_HARGA_JUAL)));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDb();
        return list;
    }

    /**
     * Lists every colour of every motor type. Each WarnaMotorModel keeps its type id, so callers
     * can group colours by type.
     */
    public ArrayList<WarnaMotorModel> getAllWarnaMotor(){
        ArrayList<WarnaMotorModel> list = new ArrayList<>();
        Cursor cursor;
        db = dbHelper.getReadableDatabase();

        cursor = db.rawQuery("SELECT * FROM " + DatabaseHelper.TABLE_WARNA_MOTOR, null);
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            do {
                WarnaMotorModel model = new WarnaMotorModel();
                model.setId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
                model.setIdTipeMotor(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID_TIPE_MOTOR)));
                model.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME)));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDb();
        return list;
    }

    /**
     * Restricts the colours to one motor type through a bound argument, with the same
     * null-to-"null" conversion as getAllKotaByIdProvinsi.
     */
    public ArrayList<WarnaMotorModel> getAllWarnaByIdTipeMotor(String idTipeMotor){
        ArrayList<WarnaMotorModel> list = new ArrayList<>();
        Cursor cursor;
        db = dbHelper.getReadableDatabase();

        cursor = db.rawQuery("SELECT * FROM " + DatabaseHelper.TABLE_WARNA_MOTOR + " " +
                "WHERE " + DatabaseHelper.COLUMN_ID_TIPE_MOTOR + "=?", new String[]{String.valueOf(idTipeMotor)});
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            do {
                WarnaMotorModel model = new WarnaMotorModel();
                model.setId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
                model.setIdTipeMotor(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID_TIPE_MOTOR)));
                model.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME)));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDb();
        return list;
    }

    /**
     * Lists all business partners together with their dealer id; no filtering by dealer happens
     * here.
     */
    public ArrayList<PartnerBisnisModel> getAllPartnerBisnis(){
        ArrayList<PartnerBisnisModel> list = new ArrayList<>();
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DatabaseHelper.TABLE_PARTNER_BISNIS, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                PartnerBisnisModel model = new PartnerBisnisModel();
                model.setId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID)));
                model.setIdDealer(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_ID_DEALER)));
                model.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_NAME)));
                list.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDb();
        return list;
    }


    /**
     * Clears only the city and province tables, cities first. The motor type, colour, partner and
     * login tables are left untouched; they are cleared by their own methods.
     */
    public void truncateAll(){
        db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM " + DatabaseHelper.TABLE_CITY);
        db.execSQL("DELETE FROM " + DatabaseHelper.TABLE_PROVINSI);
        closeDb();
    }

    /**
     * Deletes every colour row regardless of motor type; the schema itself is kept.
     */
    public void truncateColorOfMotor() {
        db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM " + DatabaseHelper.TABLE_WARNA_MOTOR);
        closeDb();
    }
    /**
     * Deletes every city row, leaving provinces in place.
     */
    public void truncateCity(){
        db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM " + DatabaseHelper.TABLE_CITY);
        closeDb();
    }
    /**
     * Deletes every motor type row; colour rows that carry those type ids are cleared separately
     * by truncateColorOfMotor.
     */
    public void truncateTipeMotor() {
        db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM " + DatabaseHelper.TABLE_TIPE_MOTOR);
        closeDb();
    }
    /**
     * Deletes every business partner row for all dealers.
     */
    public void truncatePartnerBisnis(){
        db = dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM " + DatabaseHelper.TABLE_PARTNER_BISNIS);
        closeDb();
    }

    /**
     * Routes the object to the table for its runtime type, checking ProvinsiModel, KotaModel,
     * TipeMotorModel, WarnaMotorModel and PartnerBisnisModel in that order. A null or any other
     * type writes nothing.
     */
    public void insert(Object object){
        db = dbHelper.getWritableDatabase();
        ContentValues cv;
        // A recognised model is inserted and the database is left open
        if(object instanceof ProvinsiModel){
            cv = new ContentValues();
            ProvinsiModel provinsiModel = (ProvinsiModel) object;
            cv.put(DatabaseHelper.COLUMN_ID, provinsiModel.getId());
            cv.put(DatabaseHelper.COLUMN_NAME, provinsiModel.getName());
            cv.put(DatabaseHelper.COLUMN_KODE_MDAG, provinsiModel.getKodeMdag());
            db.insert(DatabaseHelper.TABLE_PROVINSI, null, cv);
            // Returning here skips the closeDb at the end, so a loop inserting many provinces
            // reuses one open handle. The handle stays open until a later call reaches closeDb.
            return;
        }else if(object instanceof KotaModel){
            cv = new ContentValues();
            KotaModel cityModel = (KotaModel) object;
            cv.put(DatabaseHelper.COLUMN_ID, cityModel.getId());
            cv.put(DatabaseHelper.COLUMN_ID_PROVINSI, cityModel.getIdProvinsi());
            cv.put(DatabaseHelper.COLUMN_NAME, cityModel.getName());
            cv.put(DatabaseHelper.COLUMN_KODE_MDAG, cityModel.getKodeMdag());
            db.insert(DatabaseHelper.TABLE_CITY, null, cv);
            return;
        }else if(object instanceof TipeMotorModel){
            cv = new ContentValues();
            TipeMotorModel typeMotorModel = (TipeMotorModel) object;
            cv.put(DatabaseHelper.COLUMN_ID, typeMotorModel.getId());
            cv.put(DatabaseHelper.COLUMN_ID_DEALER, typeMotorModel.getIdDealer());
            cv.put(DatabaseHelper.COLUMN_NAME, typeMotorModel.getName());
            cv.put(DatabaseHelper.COLUMN_HARGA_JUAL, typeMotorModel.getHargaJual());
            db.insert(DatabaseHelper.TABLE_TIPE_MOTOR, null, cv);
            return;
        }else if(object instanceof WarnaMotorModel){
            cv = new ContentValues();
            WarnaMotorModel colorMotor = (WarnaMotorModel) object;
            cv.put(DatabaseHelper.COLUMN_ID, colorMotor.getId());
            // The colour model's getter is spelled getidTipeMotor, unlike the setIdTipeMotor
            // setter used by the read methods.
            cv.put(DatabaseHelper.COLUMN_ID_TIPE_MOTOR, colorMotor.getidTipeMotor());
            cv.put(DatabaseHelper.COLUMN_NAME, colorMotor.getName());
            db.insert(DatabaseHelper.TABLE_WARNA_MOTOR, null, cv);
            return;
        }else if(object instanceof PartnerBisnisModel){
            cv = new ContentValues();
            PartnerBisnisModel partnerBisnisModel = (PartnerBisnisModel) object;
            cv.put(DatabaseHelper.COLUMN_ID, partnerBisnisModel.getId());
            cv.put(DatabaseHelper.COLUMN_ID_DEALER, partnerBisnisModel.getIdDealer());
            cv.put(DatabaseHelper.COLUMN_NAME, partnerBisnisModel.getName());
            db.insert(DatabaseHelper.TABLE_PARTNER_BISNIS, null, cv);
            return;
        }
        // Reached only when no branch matched; it closes the database opened at the top.
        closeDb();
    }

    /**
     * Passing null as the where clause makes delete remove every login row. The row count that
     * delete returns is discarded.
     */
    public void truncatLogin(){
        db = dbHelper.getReadableDatabase();
        db.delete(DatabaseHelper.TABLE_LOGIN, null, null);
        closeDb();
    }


    /**
     * Applies the caller's ContentValues to the login row whose id equals idLogin, bound as an
     * argument, so only the columns present in contentValues change. If no row has that id,
     * nothing is updated and no error is raised.
     */
    public void updateLogin(ContentValues contentValues, String idLogin){
        db = dbHelper.getReadableDatabase();
        db.update(DatabaseHelper.TABLE_LOGIN, contentValues,
                DatabaseHelper.COLUMN_ID + "=?", new String[]{String.valueOf(idLogin)});
        closeDb();
    }
}
