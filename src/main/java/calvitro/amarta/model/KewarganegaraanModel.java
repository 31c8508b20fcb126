/*
 * An id and name pair. The id can be set but has no getter here; the name is both read and
 * written.
 */
package calvitro.amarta.model;

public class KewarganegaraanModel {
	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
