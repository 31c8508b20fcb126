/*
 * Holds a login result: a status flag, an id and a name, plus an app version string set
 * separately.
 */
package calvitro.amarta.model;

public class LoginPicLeasingModel {
	/**
	 * The constructor never sets verApp, so it stays null until setVerApp is called.
	 */
	private String verApp;
	/**
	 * The false initializer is always replaced by the constructor argument.
	 */
	private boolean status = false;
	private String idPic, namaPicLeasing;
	
	public LoginPicLeasingModel(boolean status, String idPic, String namaPicLeasing){
		this.status = status;
		this.idPic = idPic;
		this.namaPicLeasing = namaPicLeasing;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getIdPic() {
		return idPic;
	}

	public void setIdPic(String idPic) {
		this.idPic = idPic;
	}

	public String getNamaPicLeasing() {
		return namaPicLeasing;
	}

	public void setNamaPicLeasing(String namaPicLeasing) {
		this.namaPicLeasing = namaPicLeasing;
	}

	public String getVerApp() {
		return verApp;
	}

	public void setVerApp(String verApp) {
		this.verApp = verApp;
	}
	
}
