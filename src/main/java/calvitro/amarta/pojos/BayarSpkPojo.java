/*
 * Holds one payment record in public fields. Most values are Strings, so callers must parse
 * amounts before doing arithmetic on them.
 */
package calvitro.amarta.pojos;

public class BayarSpkPojo {

    public String idSpk;
    public String noSpk;
    public String noPs;
    public String name, metodeBeli, tipeMotor;
    public String promo;
    public String DP;
    public String tenor;
    public String setor, setorBank, sisa, sisaProgresif, jmlBayar;
    public String idProspek;
    public String noPO;
    public String noSin;
    public String leasing;
    public String approvalStatus;
    /**
     * Both flags start false, so a new instance reads as unset until a caller changes them.
     */
    public boolean flag = false;
    public boolean flagGaji = false;
}
