/*
 * Holds one transaction row as public String fields. Amounts and balances are kept as text, so
 * callers parse them before computing.
 */
package calvitro.amarta.pojos;

public class DompetTransaksiPojo {

    public String idTrx;
    public String amount;
    public String typetrx;
    public String releasecode;
    public String description;
    public String trxDate;
    public String balance;
    public String dateTrx;
    public String idAgenMarketing;

    public String disbursementBalance;
    public String totalSaldo;
}
