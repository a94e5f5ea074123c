/*
 * A focusable popup that wraps a caller-supplied layout in a dropdown container. It sizes itself
 * to the measured content and opens beneath an anchor view with a fade animation.
 */
package com.cytavel.gifttalk.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.popup.base.PopupWindow;

public class DropdownMenuPopup extends PopupWindow {

    /**
     * Anchors to the root of the activity's content view. The container is inflated with no
     * parent, so it gets no layout params from a parent.
     */
    public static DropdownMenuPopup create(Activity activity, int layout) {
        return new DropdownMenuPopup(activity.findViewById(android.R.id.content).getRootView(), (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_dropdown_menu, null), layout);
    }

    private DropdownMenuPopup(View root, ViewGroup view, int layout) {
        super(root, view);
        // The caller's layout is inflated as children of the container, so measuring the container
        // covers it.
        LayoutInflater.from(getContext()).inflate(layout, view);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Measures with no size limits so the window can be fixed to the content's natural width
        // and height. This must run before setWidth and setHeight read the measured values.
        view.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        setWidth(view.getMeasuredWidth());
        setHeight(view.getMeasuredHeight());
        view.requestLayout();
        setAnimationStyle(R.style.FadeInOutPopupAnimation);
    }

    public void show(View view) {
        // The x offset and the negated y offset come from dimension resources; the other arguments
        // are passed to showRelativeTo as fixed values.
        showRelativeTo(view, 0.5F, 1F, 0, 0, -1F, 0, getResources().getDimensionPixelSize(R.dimen.dropdown_background_anchor_x_offset), -getResources().getDimensionPixelSize(R.dimen.dropdown_background_anchor_y_offset));
    }
}
