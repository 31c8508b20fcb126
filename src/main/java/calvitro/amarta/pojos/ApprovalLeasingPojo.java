/*
 * Holds one approval row as public, mutable String fields that callers set and read directly, with
 * no checks.
 */
package calvitro.amarta.pojos;

public class ApprovalLeasingPojo {

    public String idSO;
    public String no, waktuSkrg, harga, uangMuka, tenor, noTelpKonsumen, alamat, genderStatusPernikahan, tipeMotor, namaCMO, namaAgen, noTelpCMO;
    public String tglLahir, namaKtp, noKtp, imgKtp, idLeasing, idDealer, idTipeMotor, namaSpk;
}
