/*
 * Holds one selectable row in public String fields. Counts such as jumlahReject are stored as
 * text.
 */
package calvitro.amarta.pojos;

public class PilihCmoPojo {

    public String idSO, idPic, idCmo, namaOfficer;
    public String jumlahActiveJob, jumlahCompleteJob, jumlahReject, jumlahApprove, tenor;
    public String idTipeMotor;
    public String namaGroupPartnerBisnis, namaCabang, idPartnerBisnis;
}
