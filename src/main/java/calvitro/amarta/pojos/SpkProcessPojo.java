/*
 * Holds one processing record in public fields that callers fill directly.
 */
package calvitro.amarta.pojos;

public class SpkProcessPojo {
    public String idSpk;
    public String noSpk;
    public String noSj;
    public String name;
    public String noSin;
    public String noBmu;
    public String idProspek;
    public String metodeBeli;
    public String tenor;
    public String leasing;
    public String isAjuUlang;
    public String isSurvey;
    public String isOrderKredit;
    public String approvalStatus;

    public String tipeMotor;

    public String idTipeMotor;
    public String idSO;
    public String namaCmo;
    public String imgKtpSpk;
    public String imgPoSpk;
    public String dpPo;
    /**
     * idCmo is an int, so it defaults to 0 when unset, while every String field here defaults to
     * null.
     */
    public int idCmo;
}
