/*
 * An immutable pair of strings, a value and a name, both fixed by the constructor.
 */
package calvitro.amarta.model;

public class TenorModel {
	private String value, name;

	public TenorModel(String value, String name) {
		this.value = value;
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}
}
