/*
 * Holds one stock entry of a motor type and color at a dealer, with its location and quantity, all
 * stored as Strings.
 */
package calvitro.amarta.model;

public class StockBarangModel {
	
	private String idTipeMotor; 
	private String idWarna;
	private String idDealer;
	private String lokasi;
	private String qty;
	
	public StockBarangModel() {
		// The three ids default to "0", while location and quantity default to empty strings.
		this("0","0","0","","");
	}
	
	/**
	 * The argument order is motor type, color, dealer, location, quantity, which differs from the
	 * getter order.
	 */
	public StockBarangModel(String idTipeMotor, String idWarna, String idDealer, String lokasi, String qty) {
		this.idTipeMotor = idTipeMotor;
		this.idWarna = idWarna;
		this.idDealer = idDealer;
		this.lokasi = lokasi;
		this.qty = qty;
		
	}

	/**
	 * Its name starts with a lowercase i, unlike setIdTipeMotor, so callers must use this exact
	 * spelling.
	 */
	public String getidTipeMotor() {
		return idTipeMotor;
	}

	public void setIdTipeMotor(String idTipeMotor) {
		this.idTipeMotor = idTipeMotor;
	}

	public String getIdWarna() {
		return idWarna;
	}

	public void setIdWarna(String idWarna) {
		this.idWarna = idWarna;
	}

	public String getLokasi() {
		return lokasi;
	}

	public void setLokasi(String lokasi) {
		this.lokasi = lokasi;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getIdDealer() {
		return idDealer;
	}

	public void setIdDealer(String idDealer) {
		this.idDealer = idDealer;
	}
	
}
