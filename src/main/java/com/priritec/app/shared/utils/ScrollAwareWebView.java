/*
 * WebView that reports each change of its scroll position to one optional listener, passing the
 * horizontal and vertical offsets after the base class has handled the change.
 */
package com.priritec.app.shared.utils;

import android.content.Context;
import android.webkit.WebView;

public class ScrollAwareWebView extends WebView{
    private ScrollChangedListener scrollCallback;

    public ScrollAwareWebView(Context context) {
        super(context);
    }

    public ScrollChangedListener getOnScrollChangedCallback() {
        return scrollCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // A null callback, the default, means scroll changes are handled only by WebView itself.
        if (scrollCallback!=null){
            scrollCallback.onScrolled(l, t);
        }
    }

    public void setOnScrollChangedCallback(
            final ScrollChangedListener onScrollChangedCallback)
    {
        // Replaces any earlier callback; passing null stops the reports.
        this.scrollCallback = onScrollChangedCallback;
    }

    /**
     * scroll callback interface
     */
    public interface ScrollChangedListener
    {
        public void onScrolled(int l, int t);
    }
}
