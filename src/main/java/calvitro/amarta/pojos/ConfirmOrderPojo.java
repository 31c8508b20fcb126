/*
 * Holds one order-confirmation row as public String fields. Amounts stay text, and nothing here
 * checks or converts them.
 */
package calvitro.amarta.pojos;

public class ConfirmOrderPojo {

    public String idSO, statusFlag, statusApproval;
    public String no, waktuSkrg, harga, uangMuka, uangMukaDisetujui, tenor, noTelpKonsumen, alamat, genderStatusPernikahan, tipeMotor, namaCMO, namaAgen, noTelpCMO;
    public String tglLahir, namaKtp, noKtp, noSpk, statusSpk, selisih;

}
