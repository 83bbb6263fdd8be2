/*
 * Third introduction page: it keeps faq1Frag's layout and view code and changes only the string
 * resource returned.
 */
package com.evrilix.cleanindia.view;

import android.content.Context;

import com.evrilix.cleanindia.R;

public class faq3Frag extends faq1Frag {

    public static faq3Frag newInstance(Context context) {
        return new faq3Frag();
    }

    @Override
    int getText() {
        return R.string.faq3;
    }
}
