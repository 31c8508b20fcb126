/*
 * Holds one agent record: a default flag, an id, a name and a number, each readable and
 * replaceable through getter and setter pairs.
 */
package calvitro.amarta.model;

public class AgenModel {
    /**
     * The field initializers are always replaced, because the only constructor assigns all four
     * fields.
     */
    private Boolean _default = false;
    private String idAgen = "";
    private String name = "";
    private String noAgen = "";

    public AgenModel(Boolean _default, String idAgen, String name, String noAgen) {
        this._default = _default;
        this.idAgen = idAgen;
        this.name = name;
        this.noAgen = noAgen;
    }

    /**
     * This returns the boxed Boolean, which is null if null was passed to the constructor or
     * setter.
     */
    public Boolean getDefault() {
        return _default;
    }

    public void setDefault(Boolean _default) {
        this._default = _default;
    }

    public String getIdAgen() {
        return idAgen;
    }

    public void setIdAgen(String idAgen) {
        this.idAgen = idAgen;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNoAgen() {
        return noAgen;
    }

    public void setNoAgen(String noAgen) {
        this.noAgen = noAgen;
    }
}
