/*
 * Holds a registrant's id, token and personal details, plus gender and city ids, all as Strings
 * with getter and setter pairs.
 */
package calvitro.amarta.model;

public class RegistrantModel {
	
	private String id, token, strName, strNoTelp, strNoKtp, strTglLahir, strEmail, idGender, idKota;
	
	public RegistrantModel() {
		// Fills all nine fields with empty strings, so no getter returns null unless a setter
		// stores one.
		this("","","","","","","","","");
	}
	
	/**
	 * The nine String arguments are positional; the order is id, token, name, phone, KTP number,
	 * birth date, email, gender id, city id.
	 */
	public RegistrantModel(String id, String token, String strName, String strNoTelp, String strNoKtp,
			String strTglLahir, String strEmail, String idGender, String idKota) {
		this.id = id;
		this.token = token;
		this.strName = strName;
		this.strNoTelp = strNoTelp;
		this.strNoKtp = strNoKtp;
		this.strTglLahir = strTglLahir;
		this.strEmail = strEmail;
		this.idGender = idGender;
		this.idKota = idKota;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getStrName() {
		return strName;
	}
	public void setStrName(String strName) {
		this.strName = strName;
	}
	public String getStrNoTelp() {
		return strNoTelp;
	}
	public void setStrNoTelp(String strNoTelp) {
		this.strNoTelp = strNoTelp;
	}
	public String getStrNoKtp() {
		return strNoKtp;
	}
	public void setStrNoKtp(String strNoKtp) {
		this.strNoKtp = strNoKtp;
	}
	public String getStrTglLahir() {
		return strTglLahir;
	}
	public void setStrTglLahir(String strTglLahir) {
		this.strTglLahir = strTglLahir;
	}
	public String getStrEmail() {
		return strEmail;
	}
	public void setStrEmail(String strEmail) {
		this.strEmail = strEmail;
	}
	public String getIdGender() {
		return idGender;
	}
	public void setIdGender(String idGender) {
		this.idGender = idGender;
	}
	public String getIdKota() {
		return idKota;
	}
	public void setIdKota(String idKota) {
		this.idKota = idKota;
	}
}
