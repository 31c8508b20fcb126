/*
 * Holds a city with its id, province id, name and a code, with getter and setter pairs.
 */
package calvitro.amarta.model;

public class KotaModel {
	private String id, idProvinsi, name, kodeMdag;

	public KotaModel() {
		// Both ids default to "0", while name and code default to empty strings.
		this("0","0","","");
	}
	
	/**
	 * The parameter KodeMdag is stored in the field kodeMdag.
	 */
	public KotaModel(String id, String idProvinsi, String name, String KodeMdag) {
		this.id = id;
		this.idProvinsi = idProvinsi;
		this.name = name;
		this.kodeMdag = KodeMdag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdProvinsi() {
		return idProvinsi;
	}

	public void setIdProvinsi(String idProvinsi) {
		this.idProvinsi = idProvinsi;
	}

	public String getKodeMdag() {
		return kodeMdag;
	}

	public void setKodeMdag(String kodeMdag) {
		this.kodeMdag = kodeMdag;
	}
}
