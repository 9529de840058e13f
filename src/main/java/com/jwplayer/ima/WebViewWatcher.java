/*
 * Watches a container's children and remembers the WebView added most recently, forgetting it when
 * that same view is removed, so teardown code can find and detach it.
 */
package com.jwplayer.ima;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public final class WebViewWatcher implements ViewGroup.OnHierarchyChangeListener {
    WebView webView;
    final ViewGroup container;
    private final int layerType;

    public WebViewWatcher(ViewGroup container, int layerType) {
        this.container = container;
        this.layerType = layerType;
        // A ViewGroup keeps one hierarchy listener, so this replaces any listener already set on
        // the container.
        this.container.setOnHierarchyChangeListener(this);
    }

    @Override public final void onChildViewAdded(View parent, View child) {
        if (child instanceof WebView) {
            if (this.layerType == 16) {
                child.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            this.webView = (WebView) child;
        }
    }

    @Override public final void onChildViewRemoved(View parent, View child) {
        if (child == this.webView) {
            this.webView = null;
        }
    }
}
