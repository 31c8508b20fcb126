/*
 * A mutable account record. The second constructor sets the four identifying strings, the contact
 * and profile strings are written one by one through setters, and readers take them back through
 * getters. Some members can be written but not read, as noted where they are declared.
 */
package calvitro.amarta.model;

/**
 * The agent's account. Its fields are also the JSON keys of the login request and of every entry
 * of the positional login reply.
 */
public class LoginModel {
	/**
	 * Read by isStatus but assigned nowhere in this class, so it stays false unless filled from
	 * outside the class.
	 */
	private boolean status;
	private String idAgen, username, password, idDealer;
	private String noRek, noHp, twitter, instagram, line, namaAgen, approvedDate;
	/**
	 * The photo bytes, like approvedDate, can be set but have no getter here, so this class only
	 * writes them.
	 */
	private byte[] pic;

	/**
	 * Leaves every field null or false, for code that fills the record one field at a time.
	 */
	public LoginModel() {
	}

	public LoginModel(String idAgen, String username, String password, String idDealer) {
		this.idAgen = idAgen;
		this.username = username;
		this.password = password;
		this.idDealer = idDealer;
	}

	public boolean isStatus() {
		return status;
	}

	public String getIdAgen() {
		return idAgen;
	}

	public void setIdAgen(String idAgen) {
		this.idAgen = idAgen;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIdDealer() {
		return idDealer;
	}

	public void setIdDealer(String idDealer) {
		this.idDealer = idDealer;
	}

	public String getNoRek() {
		return noRek;
	}

	public void setNoRek(String noRek) {
		this.noRek = noRek;
	}

	public String getNoHp() {
		return noHp;
	}

	public void setNoHp(String noHp) {
		this.noHp = noHp;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getInstagram() {
		return instagram;
	}

	public void setInstagram(String instagram) {
		this.instagram = instagram;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getNamaAgen() {
		return namaAgen;
	}

	public void setNamaAgen(String namaAgen) {
		this.namaAgen = namaAgen;
	}

	public void setApprovedDate(String approvedDate) {
		this.approvedDate = approvedDate;
	}

	public void setPic(byte[] pic) {
		this.pic = pic;
	}
}
