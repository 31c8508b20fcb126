package calvitro.amarta.API;

/**
 * One lead of the leads list, as the server sends it. tipeMotor and warnaMotor are names; isBuatSO
 * is true for a lead the agent has taken, which can be made into an order.
 */
public class PeluangPojo {
    public String noLeads, status, tipeMotor, warnaMotor, uangMuka, harga;
    public String idLeads, idDealer, idAgen, nama, telp, metodeBeli;
    public boolean isBuatSO;
}
