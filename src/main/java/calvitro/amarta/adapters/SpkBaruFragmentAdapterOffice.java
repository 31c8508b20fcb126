/*
 * Supplies the three Office pages of a ViewPager: KtpFragmentOffice, MotorFragmentOffice and
 * MetodeFragmentOffice, with page titles set from outside.
 */
package calvitro.amarta.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import calvitro.amarta.fragments.KtpFragmentOffice;
import calvitro.amarta.fragments.MetodeFragmentOffice;
import calvitro.amarta.fragments.MotorFragmentOffice;

public class SpkBaruFragmentAdapterOffice extends FragmentPagerAdapter {
    /**
     * Must be set through setTitle before the pager reads the count or a title, since a null array
     * throws NullPointerException in both.
     */
    String[] title;
    public void setTitle(String[] title){
        this.title=title;
    }

    public SpkBaruFragmentAdapterOffice(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        switch (position){
            case 0:
                fragment = new KtpFragmentOffice();
                break;
            case 1:
                fragment = new MotorFragmentOffice();
                break;
            case 2:
                fragment = new MetodeFragmentOffice();
                Bundle bundle = new Bundle();
                // The method page gets Key set to MetodeBeli in its arguments, the same value the
                // non-Office adapter passes.
                bundle.putString("Key","MetodeBeli");
                fragment.setArguments(bundle);
                break;
        }
        // Positions past 2 return null, so the title array, which sets getCount, must hold at most
        // three entries.
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }

    @Override
    public int getCount() {
        return title.length;
    }

}
