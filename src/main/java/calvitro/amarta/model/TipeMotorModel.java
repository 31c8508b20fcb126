/*
 * A mutable record of four strings: id, idDealer, name and hargaJual. The no-argument constructor
 * leaves all four null for filling by setters; the other fills all four at once.
 */
package calvitro.amarta.model;

public class TipeMotorModel {
	private String id, idDealer, name, hargaJual;

	public TipeMotorModel() {
	}

	public TipeMotorModel(String id, String idDealer, String name, String hargaJual) {
		this.id = id;
		this.idDealer = idDealer;
		this.name = name;
		this.hargaJual = hargaJual;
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

	/**
	 * hargaJual is held as a String, so any arithmetic on it needs the caller to parse it first.
	 */
	public String getHargaJual() {
		return hargaJual;
	}

	public void setHargaJual(String hargaJual) {
		this.hargaJual = hargaJual;
	}
}
