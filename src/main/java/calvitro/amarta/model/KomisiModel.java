/*
 * Holds one commission record that links a dealer, a leasing company, a motor type and a tenor to
 * a commission. Every field is kept as a String, so tenor and komisi are neither parsed nor
 * checked here.
 */
package calvitro.amarta.model;

public class KomisiModel {
	
	private String id_komisi_lesing;
	private String id_dealer;
	private String id_leasing;
	private String id_tipe_motor;
	private String tenor;
	private String komisi;
	
	public KomisiModel() {
		// Every field starts as an empty string rather than null.
		this("","","","","","");
	}
	
	/**
	 * Arguments are assigned in the same order as the fields are declared; swapping any two
	 * strings would compile but store the wrong ids.
	 */
	public KomisiModel(String id_komisi_lesing,
			String id_dealer,
			String id_leasing,
			String id_tipe_motor,
			String tenor,
			String komisi) {
		this.id_komisi_lesing = id_komisi_lesing;
		this.id_dealer = id_dealer;
		this.id_leasing = id_leasing;
		this.id_tipe_motor = id_tipe_motor;
		this.tenor = tenor;
		this.komisi = komisi;
	}

	public String getId_komisi_lesing() {
		return id_komisi_lesing;
	}

	public void setId_komisi_lesing(String id_komisi_lesing) {
		this.id_komisi_lesing = id_komisi_lesing;
	}

	public String getId_dealer() {
		return id_dealer;
	}

	public void setId_dealer(String id_dealer) {
		this.id_dealer = id_dealer;
	}

	public String getId_leasing() {
		return id_leasing;
	}

	public void setId_leasing(String id_leasing) {
		this.id_leasing = id_leasing;
	}

	public String getId_tipe_motor() {
		return id_tipe_motor;
	}

	public void setId_tipe_motor(String id_tipe_motor) {
		this.id_tipe_motor = id_tipe_motor;
	}

	public String getTenor() {
		return tenor;
	}

	public void setTenor(String tenor) {
		this.tenor = tenor;
	}

	public String getKomisi() {
		return komisi;
	}

	public void setKomisi(String komisi) {
		this.komisi = komisi;
	}	
	
}
