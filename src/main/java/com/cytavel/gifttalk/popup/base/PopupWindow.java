package com.cytavel.gifttalk.popup.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;

/**
 * A popup window shown over the given root view, placed relative to an anchor.
 */
public class PopupWindow extends android.widget.PopupWindow {

    private final View mRoot;

    public PopupWindow(View root, View content) {
        super(content);
        mRoot = root;
    }

    public Context getContext() {
        return getContentView().getContext();
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    /**
     * Places the popup's top left corner at the anchor's point (anchorX, anchorY as fractions of its
     * size, plus anchorDx, anchorDy pixels), moved by (selfX, selfY) times the popup's own size and
     * then by (xOff, yOff) pixels.
     */
    public void showRelativeTo(View anchor, float anchorX, float anchorY, int anchorDx, int anchorDy,
                               float selfX, float selfY, int xOff, int yOff) {
        // The width and height used are the ones set on the popup, not a measured size.
        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Example: anchor at (100, 200), 300 wide, anchorX 0.5, popup 200 wide, selfX -0.5 gives x
        // = 100 + 150 - 100 = 150, centred on the anchor.
        final int x = location[0] + (int) (anchor.getWidth() * anchorX) + anchorDx
                + (int) (getWidth() * selfX) + xOff;
        // Each fractional product is truncated toward zero before the sums.
        final int y = location[1] + (int) (anchor.getHeight() * anchorY) + anchorDy
                + (int) (getHeight() * selfY) + yOff;
        showAtLocation(mRoot, Gravity.NO_GRAVITY, x, y);
    }
}
