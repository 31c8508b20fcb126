/*
 * Seven strings with getters only. Nothing in the class assigns them, so each getter returns null
 * until the fields are filled without calling any method here.
 */
package calvitro.amarta.model;

public class SuratKendaraanModel {
	private String namaDepan, namaBelakang, noTelp, tanggalLahir, jenisKelamin, alamat, agama;

	public String getNamaDepan() {
		return namaDepan;
	}

	public String getNamaBelakang() {
		return namaBelakang;
	}

	public String getNoTelp() {
		return noTelp;
	}

	public String getTanggalLahir() {
		return tanggalLahir;
	}

	public String getJenisKelamin() {
		return jenisKelamin;
	}

	public String getAlamat() {
		return alamat;
	}

	public String getAgama() {
		return agama;
	}
}
