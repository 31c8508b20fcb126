/*
 * Holds a promo code entry: a value, a name, an id and an integer discount, exposed through getter
 * and setter pairs.
 */
package calvitro.amarta.model;

public class KodePromoModel {
    private String value, name, idKodePromo;
    /**
     * The default of 0 is always replaced by the constructor argument.
     */
    private int nilaiDiskon = 0;

    /**
     * The argument order is value, name, nilaiDiskon, idKodePromo; the id comes last even though
     * it is declared with the strings.
     */
    public KodePromoModel(String value, String name, int nilaiDiskon, String idKodePromo) {
        this.value = value;
        this.name = name;
        this.nilaiDiskon = nilaiDiskon;
        this.idKodePromo = idKodePromo;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdKodePromo() {
        return idKodePromo;
    }

    public void setIdKodePromo(String idKodePromo) {
        this.idKodePromo = idKodePromo;
    }

    public int getNilaiDiskon() {
        return nilaiDiskon;
    }

    public void setNilaiDiskon(int nilaiDiskon) {
        this.nilaiDiskon = nilaiDiskon;
    }
}
