/*
 * Holds one program's values in public fields. The unit target and achievement are ints, unlike
 * the text fields.
 */
package calvitro.amarta.pojos;

import java.util.ArrayList;
import java.util.List;

public class ProgramAgenPojo {

    public String idProgAgen;
    public String nameProg;
    public int targetUnit;
    public int achievementUnit;
    public String targetUom;
    public String duration;
    public String isClaim;
    public String totalKomisi;
    /**
     * The list starts empty rather than null, so callers can add lines to it directly.
     */
    public List<String> description = new ArrayList<>();
}
