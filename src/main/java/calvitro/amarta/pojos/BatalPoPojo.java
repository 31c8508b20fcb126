/*
 * Carries one record's values in public String fields, read and written directly by callers, with
 * no validation or behavior.
 */
package calvitro.amarta.pojos;

public class BatalPoPojo {

    public String no, idSO, waktuSkrg, harga, uangMuka, tenor, noTelpKonsumen, alamat, genderStatusPernikahan, tipeMotor, namaAgen, namaCMO;
    public String noTelpCMO, tglLahir, noKaNoSin;
    public String namaKtp, noKtp, noSpk, statusSpk;
}
