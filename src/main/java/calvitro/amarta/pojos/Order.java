/*
 * Holds one order's details as public String fields that callers fill directly. Any field not
 * assigned stays null, including totals, which are kept as text.
 */
package calvitro.amarta.pojos;

public class Order {

    public String noSpk;
    public String createDate;
    public String name;
    public String telp;
    public String tipeMotor;
    public String metodeBeli;
    public String totalPembayaran;
    public String idProspek;
    public String idSpk;

    public String jenisKelamin;
    public String noRangka;
    public String noMesin;
    public String namaSupir;
    public String noTelpSupir;
    public String noSj;

    public String totalTerima;
}
