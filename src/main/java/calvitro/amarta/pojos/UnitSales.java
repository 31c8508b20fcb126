/*
 * Holds sales figures in private String fields, reached only through plain getters and setters
 * that neither validate nor convert values.
 */
package calvitro.amarta.pojos;

public class UnitSales {

    /**
     * Every value is text, so callers parse figures themselves, and a getter returns null for any
     * field never set.
     */
    private String currentMonthSales;
    private String currentYearSales;
    private String cumulatif;
    private String lastUpdate;
    private String platfond;
    private String pc;

    public String getCurrentMonthSales() {
        return currentMonthSales;
    }

    public void setCurrentMonthSales(String currentMonthSales) {
        this.currentMonthSales = currentMonthSales;
    }

    public String getCurrentYearSales() {
        return currentYearSales;
    }

    public void setCurrentYearSales(String currentYearSales) {
        this.currentYearSales = currentYearSales;
    }

    public String getCumulatif() {
        return cumulatif;
    }

    public void setCumulatif(String cumulatif) {
        this.cumulatif = cumulatif;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getPlatfond() {
        return platfond;
    }

    public void setPlatfond(String platfond) {
        this.platfond = platfond;
    }

    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }
}
