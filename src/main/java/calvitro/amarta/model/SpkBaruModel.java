/*
 * A plain mutable bag. Each setter stores its argument unchanged, with no checks and no rules
 * across fields, and only some fields have getters. The Spk-suffixed strings repeat nine names
 * from the first group (noKtp, nama, noTelp, tglLahir, alamat, gender, agama, idProvinsi and
 * idKota), and nothing here keeps each pair in step. The survey and household strings, the amounts
 * and the credit flag follow them.
 */
package calvitro.amarta.model;

/**
 * The order that the new-order wizard fills page by page and sends; Gson sends its field names
 * as the keys. Strings start empty and amounts at 0, never null.
 */
public class SpkBaruModel {
	/**
	 * Of this line, only nama, noKtp and idAgen have getters. The rest are write-only, so outside
	 * this class only reflection-based serialization such as Gson can read them.
	 */
	private String nama = "", noTelp = "", noKtp = "", idAgen = "", noAgen = "", idProvinsi = "", idKota = "", gender = "", agama = "", alamat = "";
	/**
	 * idTipeMotor through metodeBeli have both a getter and a setter. alamatPengiriman, tglLahir
	 * and kodePromoKredit are write-only.
	 */
	private String alamatPengiriman = "", tglLahir = "", idTipeMotor = "", idWarna = "", idLeasing = "", tenor = "", metodeBeli = "", kodePromoKredit = "";
	/**
	 * Every field on this line is write-only except noKtpSpk, which has a getter too.
	 */
	private String kodePromoTunai = "", idPic = "", noKontrak = "", pekerjaan = "", kelurahan = "", noKtpSpk = "", namaSpk = "", noTelpSpk = "";
	/**
	 * The promos are held twice, as a code (kodePromoKredit and kodePromoTunai above) and as an id
	 * (idKodePromoKredit and idKodePromoTunai here). Each has its own setter, and none of them has
	 * a getter.
	 */
	private String tglLahirSpk = "", alamatSpk = "", genderSpk = "", agamaSpk = "", idProvinsiSpk = "", idKotaSpk = "", idKodePromoKredit = "", idKodePromoTunai = "";
	/**
	 * Every field on this line has both a getter and a setter.
	 */
	private String tglSurvey = "", jamSurvey = "", statusTempatTinggal = "", namaIbuKandung = "", statusPerkawinan = "", idDealer = "";
	/**
	 * A primitive double, so it starts at 0 and can never hold null, unlike the boxed amounts
	 * below. It has a setter but no getter.
	 */
	private double otr;
	/**
	 * Boxed, and the setters do not check for null, so setDiskon(null) replaces the 0.0 start.
	 * Gson leaves out null fields by default, so such an amount would vanish from the sent JSON.
	 */
	private Double subsidiLeasing = 0.0, totalPencairan = 0.0, diskon = 0.0, diskonTunai = 0.0, biayaTambahan = 0.0, biayaTambahanTunai = 0.0;
	/**
	 * Gson serializes by field name, so this goes out under the key isOrderKredit, not orderKredit
	 * as the setter's name would suggest.
	 */
	private boolean isOrderKredit;

	public String getNama() {
		return nama;
	}

	public void setNama(String nama) {
		this.nama = nama;
	}

	public void setNoTelp(String noTelp) {
		this.noTelp = noTelp;
	}

	public String getNoKtp() {
		return noKtp;
	}

	public void setNoKtp(String noKtp) {
		this.noKtp = noKtp;
	}

	public String getIdAgen() {
		return idAgen;
	}

	public void setIdAgen(String idAgen) {
		this.idAgen = idAgen;
	}

	public void setNoAgen(String noAgen) {
		this.noAgen = noAgen;
	}

	public void setIdProvinsi(String idProvinsi) {
		this.idProvinsi = idProvinsi;
	}

	public void setIdKota(String idKota) {
		this.idKota = idKota;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setAgama(String agama) {
		this.agama = agama;
	}

	public void setAlamat(String alamat) {
		this.alamat = alamat;
	}

	public void setAlamatPengiriman(String alamatPengiriman) {
		this.alamatPengiriman = alamatPengiriman;
	}

	public void setTglLahir(String tglLahir) {
		this.tglLahir = tglLahir;
	}

	public String getIdTipeMotor() {
		return idTipeMotor;
	}

	public void setIdTipeMotor(String idTipeMotor) {
		this.idTipeMotor = idTipeMotor;
	}

	public String getIdWarna() {
		return idWarna;
	}

	public void setIdWarna(String idWarna) {
		this.idWarna = idWarna;
	}

	public String getIdLeasing() {
		return idLeasing;
	}

	public void setIdLeasing(String idLeasing) {
		this.idLeasing = idLeasing;
	}

	public String getTenor() {
		return tenor;
	}

	public void setTenor(String tenor) {
		this.tenor = tenor;
	}

	public String getMetodeBeli() {
		return metodeBeli;
	}

	public void setMetodeBeli(String metodeBeli) {
		this.metodeBeli = metodeBeli;
	}

	public void setKodePromoKredit(String kodePromoKredit) {
		this.kodePromoKredit = kodePromoKredit;
	}

	public void setKodePromoTunai(String kodePromoTunai) {
		this.kodePromoTunai = kodePromoTunai;
	}

	public void setIdPic(String idPic) {
		this.idPic = idPic;
	}

	public void setNoKontrak(String noKontrak) {
		this.noKontrak = noKontrak;
	}

	public void setPekerjaan(String pekerjaan) {
		this.pekerjaan = pekerjaan;
	}

	public void setKelurahan(String kelurahan) {
		this.kelurahan = kelurahan;
	}

	public String getNoKtpSpk() {
		return noKtpSpk;
	}

	public void setNoKtpSpk(String noKtpSpk) {
		this.noKtpSpk = noKtpSpk;
	}

	public void setNamaSpk(String namaSpk) {
		this.namaSpk = namaSpk;
	}

	public void setNoTelpSpk(String noTelpSpk) {
		this.noTelpSpk = noTelpSpk;
	}

	public void setTglLahirSpk(String tglLahirSpk) {
		this.tglLahirSpk = tglLahirSpk;
	}

	public void setAlamatSpk(String alamatSpk) {
		this.alamatSpk = alamatSpk;
	}

	public void setGenderSpk(String genderSpk) {
		this.genderSpk = genderSpk;
	}

	public void setAgamaSpk(String agamaSpk) {
		this.agamaSpk = agamaSpk;
	}

	public void setIdProvinsiSpk(String idProvinsiSpk) {
		this.idProvinsiSpk = idProvinsiSpk;
	}

	public void setIdKotaSpk(String idKotaSpk) {
		this.idKotaSpk = idKotaSpk;
	}

	public void setIdKodePromoKredit(String idKodePromoKredit) {
		this.idKodePromoKredit = idKodePromoKredit;
	}

	public void setIdKodePromoTunai(String idKodePromoTunai) {
		this.idKodePromoTunai = idKodePromoTunai;
	}

	public String getTglSurvey() {
		return tglSurvey;
	}

	public void setTglSurvey(String tglSurvey) {
		this.tglSurvey = tglSurvey;
	}

	public String getJamSurvey() {
		return jamSurvey;
	}

	public void setJamSurvey(String jamSurvey) {
		this.jamSurvey = jamSurvey;
	}

	public String getStatusTempatTinggal() {
		return statusTempatTinggal;
	}

	public void setStatusTempatTinggal(String statusTempatTinggal) {
		this.statusTempatTinggal = statusTempatTinggal;
	}

	public String getNamaIbuKandung() {
		return namaIbuKandung;
	}

	public void setNamaIbuKandung(String namaIbuKandung) {
		this.namaIbuKandung = namaIbuKandung;
	}

	public String getStatusPerkawinan() {
		return statusPerkawinan;
	}

	public void setStatusPerkawinan(String statusPerkawinan) {
		this.statusPerkawinan = statusPerkawinan;
	}

	public String getIdDealer() {
		return idDealer;
	}

	public void setIdDealer(String idDealer) {
		this.idDealer = idDealer;
	}

	public void setOtr(double otr) {
		this.otr = otr;
	}

	public void setSubsidiLeasing(Double subsidiLeasing) {
		this.subsidiLeasing = subsidiLeasing;
	}

	/**
	 * Returns the boxed value. Unboxing it after a null was set throws NullPointerException.
	 */
	public Double getTotalPencairan() {
		return totalPencairan;
	}

	public void setTotalPencairan(Double totalPencairan) {
		this.totalPencairan = totalPencairan;
	}

	public Double getDiskon() {
		return diskon;
	}

	public void setDiskon(Double diskon) {
		this.diskon = diskon;
	}

	public Double getDiskonTunai() {
		return diskonTunai;
	}

	public void setDiskonTunai(Double diskonTunai) {
		this.diskonTunai = diskonTunai;
	}

	public void setBiayaTambahan(Double biayaTambahan) {
		this.biayaTambahan = biayaTambahan;
	}

	public void setBiayaTambahanTunai(Double biayaTambahanTunai) {
		this.biayaTambahanTunai = biayaTambahanTunai;
	}

	public boolean isOrderKredit() {
		return isOrderKredit;
	}

	public void setOrderKredit(boolean isOrderKredit) {
		this.isOrderKredit = isOrderKredit;
	}
}
