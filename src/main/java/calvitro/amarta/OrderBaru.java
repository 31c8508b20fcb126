package calvitro.amarta;

/**
 * The new-order wizard, started by PeluangAdapter's Buat SO.
 */
public class OrderBaru extends android.support.v4.app.FragmentActivity {
    // placeholder until the wizard lands
}
