/*
 * Holds the data of an approved order: the identifying values plus amounts and terms, all kept as
 * Strings.
 */
package calvitro.amarta.model;

public class OrderDisetujuiModel {

	private String idPic, deviceId, pin, otr, dPDisetujui, pokok, tenor, angsuran, komisi;
	
	/**
	 * Sets only idPic, deviceId and pin; the amount and term fields stay null.
	 */
	public OrderDisetujuiModel(String idPic, String deviceId, String pin) {
		this.idPic = idPic;
		this.deviceId = deviceId;
		this.pin = pin;
	}

	/**
	 * Never sets deviceId, so it stays null. The parameters named with the Disetujui suffix go
	 * into otr, tenor, angsuran and komisi, while dPDisetujui and pokok keep their own names.
	 */
	public OrderDisetujuiModel(String idPic, String pin, String otrDisetujui, String dPDisetujui, 
			String pokok, String tenorDisetujui, String angsuranDisetujui, String komisiDisetujui) {
		this.idPic = idPic;
		this.pin = pin;
		this.otr = otrDisetujui;
		this.dPDisetujui = dPDisetujui;
		this.pokok = pokok;
		this.tenor = tenorDisetujui;
		this.angsuran = angsuranDisetujui;
		this.komisi = komisiDisetujui;
	}
	
	public String getIdPic() {
		return idPic;
	}

	public void setIdPic(String idPic) {
		this.idPic = idPic;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getOtr() {
		return otr;
	}

	public void setOtr(String otrDisetujui) {
		this.otr = otrDisetujui;
	}

	public String getdPDisetujui() {
		return dPDisetujui;
	}

	public void setdPDisetujui(String dPDisetujui) {
		this.dPDisetujui = dPDisetujui;
	}

	public String getPokok() {
		return pokok;
	}

	public void setPokok(String pokok) {
		this.pokok = pokok;
	}

	public String getTenor() {
		return tenor;
	}

	public void setTenor(String tenorDisetujui) {
		this.tenor = tenorDisetujui;
	}

	public String getAngsuran() {
		return angsuran;
	}

	public void setAngsuran(String angsuranDisetujui) {
		this.angsuran = angsuranDisetujui;
	}

	public String getKomisi() {
		return komisi;
	}

	public void setKomisi(String komisiDisetujui) {
		this.komisi = komisiDisetujui;
	}

}
