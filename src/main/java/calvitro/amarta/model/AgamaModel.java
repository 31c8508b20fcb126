/*
 * An immutable pair of a numeric id and a name, both fixed by the constructor.
 */
package calvitro.amarta.model;

public class AgamaModel {
	private int id;
	private String name;

	public AgamaModel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
