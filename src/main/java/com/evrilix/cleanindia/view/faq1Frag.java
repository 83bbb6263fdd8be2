/*
 * Shows one introduction page by inflating faq_page and putting the string resource from getText
 * into its text view. Subclasses override only getText, so every page shares this layout and this
 * onCreateView.
 */
package com.evrilix.cleanindia.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrilix.cleanindia.R;

/**
 * The first page of the introduction. The other pages show their own line in the same layout.
 */
public class faq1Frag extends Fragment {

    public static faq1Frag newInstance(Context context) {
        return new faq1Frag();
    }

    /**
     * Returns a resource id, not text; setText(int) resolves it against the app's strings.
     */
    int getText() {
        return R.string.faq1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.faq_page, container, false);
        ((TextView) rootView.findViewById(R.id.faq_text)).setText(getText());
        return rootView;
    }
}
