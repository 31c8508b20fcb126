/*
 * Supplies the three pages of a ViewPager: KtpFragment, MotorFragment and MetodeFragment, with
 * page titles set from outside.
 */
package calvitro.amarta.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import calvitro.amarta.fragments.KtpFragment;
import calvitro.amarta.fragments.MetodeFragment;
import calvitro.amarta.fragments.MotorFragment;

public class SpkBaruFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Must be set through setTitle before the pager asks for the count or a title, since both read
     * it and a null array throws NullPointerException.
     */
    String[] title;
    public void setTitle(String[] title){
        this.title=title;
    }

    public SpkBaruFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        switch (position){
            case 0:
                fragment = new KtpFragment();
                break;
            case 1:
                fragment = new MotorFragment();
                break;
            case 2:
                fragment = new MetodeFragment();
                Bundle bundle = new Bundle();
                // The third page is told through its arguments which mode to run in, with Key set
                // to MetodeBeli.
                bundle.putString("Key","MetodeBeli");
                fragment.setArguments(bundle);
                break;
        }
        // Positions past 2 return null, so getCount, which is the title length, has to stay at
        // most three.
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
