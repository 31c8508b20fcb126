/*
 * An immutable triple of strings (an id, a name and an address), set only by the constructor and
 * read through getters.
 */
package calvitro.amarta.model;

public class PicAlamatLeasingModel {
	private String idPic, name, address;

	public PicAlamatLeasingModel(String idPic, String name, String address) {
		this.idPic = idPic;
		this.name = name;
		this.address = address;
	}

	public String getIdPic() {
		return idPic;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
