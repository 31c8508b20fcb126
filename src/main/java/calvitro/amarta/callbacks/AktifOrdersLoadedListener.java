/*
 * Callback that receives the ArrayList of Order through onAktifOrdersLoaded.
 */
package calvitro.amarta.callbacks;

import calvitro.amarta.pojos.Order;

import java.util.ArrayList;

public interface AktifOrdersLoadedListener {
    void onAktifOrdersLoaded(ArrayList<Order> listOrder);
}
