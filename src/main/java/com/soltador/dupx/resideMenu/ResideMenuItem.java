/*
 * Builds a horizontal, vertically centred row: an image followed by a white 18 sp title.
 */
package com.soltador.dupx.resideMenu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the side menu: an icon and its title.
 */
public class ResideMenuItem extends LinearLayout {

    public ResideMenuItem(Context context, int icon, String title) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels for this screen, used for the row's padding, the icon's size and the gap
        // before the title. At a density of 2 it is 24 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(icon);
        // The icon box is a square of twice the padding, 24 dp.
        addView(iconView, new LayoutParams(padding * 2, padding * 2));

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(padding, 0, 0, 0);
        addView(titleView);
    }
}
