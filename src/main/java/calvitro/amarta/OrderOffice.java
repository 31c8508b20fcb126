package calvitro.amarta;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import calvitro.amarta.adapters.SpkBaruFragmentAdapterOffice;
import calvitro.amarta.fragments.MetodeFragmentOffice;

/**
 * The office form of the new-order wizard: the same order, photos and send as OrderBaru, over the
 * office pages (typed discount and fee, no lead).
 */
public class OrderOffice extends OrderBaru {

    @Override
    protected FragmentPagerAdapter pagerAdapter(String[] title) {
        SpkBaruFragmentAdapterOffice adapter = new SpkBaruFragmentAdapterOffice(getSupportFragmentManager());
        adapter.setTitle(title);
        return adapter;
    }

    @Override
    public void setOtr(String otr) {
        super.setOtr(otr);
        Fragment metode = page(2);
        if (metode instanceof MetodeFragmentOffice && metode.getView() != null) {
            ((MetodeFragmentOffice) metode).setOtr(getOtrFormatted());
        }
    }
}
