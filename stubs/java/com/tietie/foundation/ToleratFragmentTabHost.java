/* Stand-in for the maker's foundation library (not served): the support library's FragmentTabHost as it is. */
package com.tietie.foundation;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

public class ToleratFragmentTabHost extends FragmentTabHost {
    public ToleratFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
