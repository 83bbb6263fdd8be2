/*
 * Supplies the four FAQ pages to a pager. getItem builds a new page fragment through the matching
 * faqNFrag.newInstance for positions 0 to 3, and getCount reports totalPage as the number of
 * pages.
 */
package com.evrilix.cleanindia.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evrilix.cleanindia.view.faq1Frag;
import com.evrilix.cleanindia.view.faq2Frag;
import com.evrilix.cleanindia.view.faq3Frag;
import com.evrilix.cleanindia.view.faq4Frag;

public class FaqViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Returned by getCount; being public and static, a change here applies to every instance of
     * this adapter at once.
     */
    public static int totalPage = 4;

    private Context context;

    public FaqViewPagerAdapter(Context mContext, FragmentManager fm) {
        super(fm);
    }

    /**
     * A position outside 0 to 3 matches no case and returns the plain Fragment created on the
     * first line.
     */
    public Fragment getItem(int position) {
        Fragment mFragment = new Fragment();

        switch (position) {
            case 0:
                mFragment = faq1Frag.newInstance(context);

                break;

            case 1:

                mFragment = faq2Frag.newInstance(context);
                break;

            case 2:
                mFragment = faq3Frag.newInstance(context);
                break;

            case 3:
                mFragment = faq4Frag.newInstance(context);
                break;
        }

        return mFragment;
    }

    @Override
    public int getCount() {
        return totalPage;
    }

}
