/*
 * Holds the server addresses, the request tokens and the SharedPreferences file and key names.
 * Each address is concatenated from OTODIS_SERVER once, when the class is first loaded. Because
 * the fields are static and not final, changing OTODIS_SERVER later leaves the derived addresses
 * unchanged.
 */
package calvitro.amarta.config;

/**
 * Server addresses, tokens and the names of the preference files and keys. Every address is built
 * from one setting, the system property "otodis.server", which points at this machine.
 */
public class Config {
    /**
     * Read once at class load. When the property is unset, the default local address is used.
     */
    public static String OTODIS_SERVER = System.getProperty("otodis.server", "http://localhost:8089");

    public static String OTODIS_API = OTODIS_SERVER + "/api";
    public static String OTODIS_API2 = OTODIS_SERVER + "/api2";
    public static String OTODIS_API3 = OTODIS_SERVER + "/api3";
    public static String OTODIS_CITY_SOURCE = OTODIS_SERVER + "/source/city";
    public static String OTODIS_PROVINSI_SOURCE = OTODIS_SERVER + "/source/provinsi";
    public static String OTODIS_WARNA_MOTOR_SOURCE = OTODIS_SERVER + "/source/warnaMotor";
    /**
     * Ends with a slash so an image name can be appended directly.
     */
    public static String OTODIS_IMG_KTP = OTODIS_SERVER + "/img/ktp/";

    /**
     * Sent as the token field of the wallet payment body.
     */
    public static String OTODIS_TOKEN_WALLET = "wallet-token";
    public static String OTODIS_TOKEN_PROGRAM = "program-token";

    public static String MYFBPREFS = "MyFbPrefs";
    public static String MYFB = "isSyncFb";
    public static String AGENPREFS = "AgenPrefs";
    public static String HEADAGEN = "isHeadAgen";
    public static String VERPREFS = "VerPrefs";
    public static String VER = "ver";
    public static String POOLINGPREFS = "PoolingPrefs";
    public static String WAJIBPOOLING = "isWajibPooling";
    public static String MYPICLEASINGPREFS = "MyPicLeasingPrefs";
    public static String MYPICLEASING = "isPicLeasing";
    public static String MYIDPICLEASINGPREFS = "MyIdPicLeasingPrefs";
    public static String MYIDPICLEASING = "idPicLeasing";
    /**
     * MYPREFS and TERM hold the lead-terms checkbox state used by Peluang.
     */
    public static String MYPREFS = "MyPrefs";
    public static String TERM = "term";
    public static String MYGAJIPREFS = "MyGajiPrefs";
    public static String PENGGUNAAN_GAJI = "penggunaanGaji";
}
