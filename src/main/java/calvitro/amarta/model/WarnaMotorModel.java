/*
 * A mutable record of three strings: id, idTipeMotor and name. The no-argument constructor leaves
 * them null for setters; the other sets all three.
 */
package calvitro.amarta.model;

public class WarnaMotorModel {
	private String id, idTipeMotor, name;

	public WarnaMotorModel() {
	}

	public WarnaMotorModel(String id, String idTipeMotor, String name) {
		this.id = id;
		this.idTipeMotor = idTipeMotor;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The getter is spelled getidTipeMotor, while the setter is setIdTipeMotor, so callers must
	 * use this exact name.
	 */
	public String getidTipeMotor() {
		return idTipeMotor;
	}

	public void setIdTipeMotor(String idTipeMotor) {
		this.idTipeMotor = idTipeMotor;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
