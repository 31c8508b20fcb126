/*
 * Holds sign-in form data in public fields with no accessors, keeping idGender as an int and
 * idKota as a String.
 */
package calvitro.amarta.model;

public class SigninDataModel{
	public String strName, strNoTelp, strTglLahir, strEmail, idKota;
	public int idGender;
	
	public SigninDataModel(){
		// Defaults to empty text fields, gender 0 and city "0".
		this("","","","",0,"0");
	}
	
	public SigninDataModel(String strName, String strNoTelp, String strTglLahir, String strEmail, int idGender, String idKota){
		this.strName = strName;
		this.strNoTelp = strNoTelp;
		this.strTglLahir = strTglLahir;
		this.strEmail = strEmail;
		this.idGender = idGender;
		this.idKota = idKota;
	}
}
