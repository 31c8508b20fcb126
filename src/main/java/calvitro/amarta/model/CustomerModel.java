/*
 * Seven strings with getters only. Nothing in the class assigns them, so each getter returns null
 * until the fields are filled without calling any method here.
 */
package calvitro.amarta.model;

public class CustomerModel {
	private String namaDepan, namaBelakang, tanggalLahir, gender, pekerjaan, alamat, kelurahan;

	public String getNamaDepan() {
		return namaDepan;
	}

	public String getNamaBelakang() {
		return namaBelakang;
	}

	public String getTanggalLahir() {
		return tanggalLahir;
	}

	public String getGender() {
		return gender;
	}

	public String getPekerjaan() {
		return pekerjaan;
	}

	public String getAlamat() {
		return alamat;
	}

	public String getKelurahan() {
		return kelurahan;
	}
}
