/*
 * Fourth introduction page: it keeps faq1Frag's layout and view code and changes only the string
 * resource returned.
 */
package com.evrilix.cleanindia.view;

import android.content.Context;

import com.evrilix.cleanindia.R;

public class faq4Frag extends faq1Frag {

    public static faq4Frag newInstance(Context context) {
        return new faq4Frag();
    }

    @Override
    int getText() {
        return R.string.faq4;
    }
}
