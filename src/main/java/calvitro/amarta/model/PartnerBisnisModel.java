/*
 * A mutable record of three strings: id, idDealer and name. The no-argument constructor leaves all
 * three null for filling by setters; the other constructor sets all three at once.
 */
package calvitro.amarta.model;

public class PartnerBisnisModel {
	private String id, idDealer, name;

	public PartnerBisnisModel() {
	}

	public PartnerBisnisModel(String id, String idDealer, String name) {
		this.id = id;
		this.idDealer = idDealer;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdDealer() {
		return idDealer;
	}

	public void setIdDealer(String idDealer) {
		this.idDealer = idDealer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
