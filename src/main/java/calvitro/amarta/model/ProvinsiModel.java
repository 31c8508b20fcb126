package calvitro.amarta.model;

public class ProvinsiModel {
	/** The id defaults to "0", never null, since it is bound as an SQL argument. */
	private String id = "0", name = "", kodeMdag = "";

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

	public String getKodeMdag() {
		return kodeMdag;
	}

	public void setKodeMdag(String kodeMdag) {
		this.kodeMdag = kodeMdag;
	}
}
