/*
 * Holds one document record as public String fields. Any field not yet assigned stays null.
 */
package calvitro.amarta.pojos;

public class Dokumen {

    public String noSj;
    public String createDate;
    public String name;
    public String telp;
    public String noSpk;
    public String idProspek;
    public String fakturBeli;
    public String stnk;
    public String bpkb;
    public String pelat;
}
