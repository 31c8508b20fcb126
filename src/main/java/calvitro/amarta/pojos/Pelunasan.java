/*
 * Holds one settlement record as public String fields. Dates and totals are text, so nothing here
 * parses or checks their format.
 */
package calvitro.amarta.pojos;

public class Pelunasan {

    public String noSpk;
    public String createDate;
    public String name;
    public String telp;
    public String leasing;
    public String noKontrak;
    public String PK;
    public String PP;
    public String total;
    public String tglTagih;
    public String tglLunas;
    public String tglKliring;
}
