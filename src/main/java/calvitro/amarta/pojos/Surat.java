package calvitro.amarta.pojos;

/**
 * Holds three nullable Strings, with no validation or defaults.
 */
public class Surat {

    public String idProspek;
    public String namaDokumen;
    public String noDokumen;
}
