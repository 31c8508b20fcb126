/*
 * Defines the app's local SQLite database, agenamarta at schema version 8, as a SQLiteOpenHelper
 * whose public constants give table and column names to callers. The constructor opens the
 * database at once, so creation or upgrade runs during construction. Every CREATE uses IF NOT
 * EXISTS, which lets onUpgrade add KODE_MDAG where missing and then rerun onCreate to add absent
 * tables without touching existing rows.
 */
package calvitro.amarta.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{

    public static String DATABASE_NAME = "agenamarta";
    /**
     * When this exceeds the version stored in the file, the next open calls onUpgrade with both
     * values, for example 7 and 8.
     */
    public static int SCHEMA_VERSION = 8;

    public static String TABLE_PROVINSI = "PROVINSI";
    public static String TABLE_CITY = "CITY";
    public static String TABLE_LOGIN = "LOGIN";
    public static String TABLE_TIPE_MOTOR = "TIPE_MOTOR";
    public static String TABLE_WARNA_MOTOR = "WARNA_MOTOR";
    public static String TABLE_PARTNER_BISNIS = "PARTNER_BISNIS";

    public static String COLUMN_ID_PROVINSI = "ID_PROVINSI";
    public static String COLUMN_ID_DEALER = "ID_DEALER";
    public static String COLUMN_ID_TIPE_MOTOR = "ID_TIPE_MOTOR";
    public static String COLUMN_ID = "ID";
    public static String COLUMN_NAME = "NAME";
    public static String COLUMN_USERNAME = "USERNAME";
    public static String COLUMN_PASSWORD = "PASSWORD";
    public static String COLUMN_HARGA_JUAL = "HARGA_JUAL";
    public static String COLUMN_PIC = "PIC";
    public static String COLUMN_NAMA_AGEN = "NAMA_AGEN";
    public static String COLUMN_TWITTER = "TWITTER";
    public static String COLUMN_INSTAGRAM = "INSTAGRAM";
    public static String COLUMN_LINE = "LINE";
    public static String COLUMN_NO_REK = "NO_REK";
    public static String COLUMN_NO_HP = "NO_HP";
    public static String COLUMN_KODE_MDAG = "KODE_MDAG";
    public static String COLUMN_CREATE_DATE = "CREATE_DATE";

    public static int ID_PRIA = 1;
    public static int ID_WANITA = 2;
    public static int ID_WNI = 1;
    public static int ID_WNA = 2;
    public static int ID_ISLAM = 1;
    public static int ID_KRISTEN = 2;
    public static int ID_KATOLIK = 3;
    public static int ID_HINDU = 4;
    public static int ID_BUDHA = 5;
    public static int ID_LAINNYA = 6;

    private SQLiteDatabase db;

    public DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
        // SQLiteOpenHelper runs onCreate for a new file, or onUpgrade for an older version, before
        // the constructor returns, doing disk work on the calling thread.
        db = this.getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS "+TABLE_PROVINSI+" (" +
                COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY, " +
                COLUMN_NAME + " VARCHAR NOT NULL, " +
                COLUMN_KODE_MDAG + " VARCHAR DEFAULT ''" +
                ")";

        db.execSQL(sql);

        // SQLite enforces this reference only when foreign key support is turned on for the
        // connection.
        sql = "CREATE TABLE IF NOT EXISTS "+TABLE_CITY+" (" +
                COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY, " +
                COLUMN_ID_PROVINSI + " INTEGER NOT NULL, " +
                COLUMN_NAME + " VARCHAR NOT NULL, " +
                COLUMN_KODE_MDAG + " VARCHAR DEFAULT '', " +
                "FOREIGN KEY("+ COLUMN_ID_PROVINSI +") REFERENCES "+TABLE_PROVINSI+"("+ COLUMN_ID +")"+
                ")";

        db.execSQL(sql);

        // LOGIN is keyed by text; NO_HP defaults to '*' where the other text columns default to
        // '', and PIC has no default, so it stays null until set.
        sql = "CREATE TABLE IF NOT EXISTS "+TABLE_LOGIN+" (" +
                COLUMN_ID + " VARCHAR NOT NULL PRIMARY KEY, " +
                COLUMN_USERNAME + " VARCHAR NOT NULL, " +
                COLUMN_PASSWORD + " VARCHAR NOT NULL, " +
                COLUMN_ID_DEALER + " INTEGER NOT NULL, "+
                COLUMN_NO_REK + " VARCHAR DEFAULT '', "+
                COLUMN_NO_HP + " VARCHAR DEFAULT '*', "+
                COLUMN_TWITTER + " VARCHAR DEFAULT '', "+
                COLUMN_INSTAGRAM + " VARCHAR DEFAULT '', "+
                COLUMN_LINE + " VARCHAR DEFAULT '', "+
                COLUMN_PIC + " BLOB, "+
                COLUMN_NAMA_AGEN + " VARCHAR DEFAULT '', "+
                COLUMN_CREATE_DATE + " VARCHAR DEFAULT ''"+
                ")";

        db.execSQL(sql);

        // WARNA_MOTOR references TIPE_MOTOR before that table is created, which SQLite accepts
        // because the reference is checked only when rows are written; the VARCHAR key matches
        // TIPE_MOTOR's text ID.
        sql = "CREATE TABLE IF NOT EXISTS "+TABLE_WARNA_MOTOR+" (" +
                COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY, " +
                COLUMN_NAME + " VARCHAR NOT NULL, " +
                COLUMN_ID_TIPE_MOTOR + " VARCHAR NOT NULL, " +
                "FOREIGN KEY("+COLUMN_ID_TIPE_MOTOR+") REFERENCES "+TABLE_TIPE_MOTOR+"("+COLUMN_ID+")" +
                ")";

        db.execSQL(sql);

        // LONG is not a SQLite type name, so HARGA_JUAL gets NUMERIC affinity and whole numbers
        // are stored as integers.
        sql = "CREATE TABLE IF NOT EXISTS "+TABLE_TIPE_MOTOR+" (" +
                COLUMN_ID + " VARCHAR NOT NULL PRIMARY KEY, " +
                COLUMN_ID_DEALER + " INTEGER NOT NULL, " +
                COLUMN_NAME + " VARCHAR NOT NULL, " +
                COLUMN_HARGA_JUAL + " LONG NOT NULL)";

        db.execSQL(sql);

        sql = "CREATE TABLE IF NOT EXISTS "+TABLE_PARTNER_BISNIS+" (" +
                COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY, " +
                COLUMN_ID_DEALER + " INTEGER NOT NULL, " +
                COLUMN_NAME + " VARCHAR NOT NULL)";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump adds KODE_MDAG to PROVINSI and CITY only when they lack it; tables that
        // onCreate built already have it.
        Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_PROVINSI+" LIMIT 0", null);
        boolean hasKodeMdag = cursor.getColumnIndex(COLUMN_KODE_MDAG) != -1;
        cursor.close();
        // Only PROVINSI is tested and CITY is altered on the same result, so both must lack the
        // column together; a version 7 file without it runs both ALTERs, then onCreate.
        if(newVersion>oldVersion && !hasKodeMdag){
            String sql = "ALTER TABLE "+TABLE_PROVINSI+" ADD COLUMN "+COLUMN_KODE_MDAG+" VARCHAR DEFAULT '';";
            db.execSQL(sql);
            sql = "ALTER TABLE "+TABLE_CITY+" ADD COLUMN "+COLUMN_KODE_MDAG+" VARCHAR DEFAULT '';";
            db.execSQL(sql);
        }

        // Existing tables are left as they are, so this only adds tables missing from an older
        // file; other column changes are not applied.
        onCreate(db);
    }
}
