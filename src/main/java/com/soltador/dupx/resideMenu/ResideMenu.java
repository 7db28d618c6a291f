/*
 * Wraps the activity's content view in a FrameLayout that also holds two scrolling item columns,
 * one per side. attachToActivity must run before anything else, because opening, closing and hit
 * testing all work on the moved content view. openMenu and closeMenu set the shared isOpened and
 * openedDirection state, show at most one column and transform the content. dispatchTouchEvent
 * reads that state and turns horizontal swipes and taps into those calls before the children see
 * the events. A registered OnMenuListener is told of every open and close.
 */
package com.soltador.dupx.resideMenu;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu that sits behind the activity's content: opening it scales the content down and
 * slides it aside, showing the menu items on the freed side. A swipe opens or closes it unless
 * that direction is disabled.
 */
public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    private LinearLayout layoutLeftMenu;
    private LinearLayout layoutRightMenu;
    private ScrollView scrollViewLeftMenu;
    private ScrollView scrollViewRightMenu;
    private View viewActivity;
    private List<Integer> disabledSwipeDirection = new ArrayList<>();
    private OnMenuListener menuListener;
    /**
     * Size of the content while the menu is open, as a fraction of full size. The same value also
     * sets how far the content slides.
     */
    private float scaleValue = 0.5f;
    private boolean use3D;
    private boolean isOpened;
    private int openedDirection = DIRECTION_LEFT;
    /**
     * X of the last ACTION_DOWN, kept so that ACTION_UP can measure the swipe.
     */
    private float downX;

    public ResideMenu(Context context) {
        super(context);
        scrollViewLeftMenu = new ScrollView(context);
        layoutLeftMenu = new LinearLayout(context);
        layoutLeftMenu.setOrientation(LinearLayout.VERTICAL);
        scrollViewLeftMenu.addView(layoutLeftMenu);
        scrollViewRightMenu = new ScrollView(context);
        layoutRightMenu = new LinearLayout(context);
        layoutRightMenu.setOrientation(LinearLayout.VERTICAL);
        scrollViewRightMenu.addView(layoutRightMenu);
        scrollViewLeftMenu.setVisibility(GONE);
        scrollViewRightMenu.setVisibility(GONE);
        addView(scrollViewLeftMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(scrollViewRightMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the activity's content into this menu. The navigation bar is kept clear: at the side
     * when the screen is in landscape, at the bottom otherwise.
     */
    public void attachToActivity(Activity activity, boolean landscape, boolean portrait, int bottomBarHeight) {
        // Child 0 of the decor view is the window's content root. It is moved under this layout,
        // and this layout takes its place at index 0, so the menu columns added in the constructor
        // lie beneath it.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        viewActivity = decorView.getChildAt(0);
        decorView.removeViewAt(0);
        addView(viewActivity, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decorView.addView(this, 0);
        // When both flags are true, the bar height goes to the bottom padding.
        if (landscape && !portrait) {
            setPadding(0, 0, bottomBarHeight, 0);
        } else {
            setPadding(0, 0, 0, bottomBarHeight);
        }
    }

    public void setBackground(int imageResource) {
        setBackgroundResource(imageResource);
    }

    public void setUse3D(boolean use3D) {
        this.use3D = use3D;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public void setMenuListener(OnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void addMenuItem(ResideMenuItem menuItem, int direction) {
        (direction == DIRECTION_LEFT ? layoutLeftMenu : layoutRightMenu).addView(menuItem);
    }

    /**
     * Replaces the left menu's items.
     */
    public void setMenuItems(List<ResideMenuItem> menuItems) {
        layoutLeftMenu.removeAllViews();
        for (ResideMenuItem item : menuItems) {
            // A view that already has a parent cannot be added elsewhere, so a reused item is
            // detached first.
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            layoutLeftMenu.addView(item);
        }
    }

    public void setSwipeDirectionDisable(int direction) {
        disabledSwipeDirection.add(direction);
    }

    public void openMenu(int direction) {
        openedDirection = direction;
        isOpened = true;
        boolean left = direction == DIRECTION_LEFT;
        scrollViewLeftMenu.setVisibility(left ? VISIBLE : GONE);
        scrollViewRightMenu.setVisibility(left ? GONE : VISIBLE);
        int width = getWidth();
        // For the left menu the pivot is the right edge, so the content shrinks toward the right
        // and uncovers the left column. A right open does the reverse.
        viewActivity.setPivotX(left ? width : 0);
        viewActivity.setPivotY(getHeight() / 2f);
        viewActivity.setScaleX(scaleValue);
        viewActivity.setScaleY(scaleValue);
        if (use3D) {
            viewActivity.setRotationY(left ? -10 : 10);
        }
        // Moves the shrunk content half the freed width further aside. With width 1000 and scale
        // 0.5 it moves 250 px right, so the content spans 750 to 1250 and the left 750 px show the
        // menu.
        viewActivity.setTranslationX((left ? 1 : -1) * width * (1 - scaleValue) / 2);
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        isOpened = false;
        viewActivity.setScaleX(1f);
        viewActivity.setScaleY(1f);
        viewActivity.setRotationY(0);
        viewActivity.setTranslationX(0);
        scrollViewLeftMenu.setVisibility(GONE);
        scrollViewRightMenu.setVisibility(GONE);
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    public boolean isOpened() {
        return isOpened;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // A tap on the shrunk content closes the open menu.
                if (isOpened && isOnContent(ev)) {
                    // Consuming the down keeps the children from reacting to it. The close itself
                    // happens on ACTION_UP below, when the finger has moved less than the swipe
                    // threshold.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                float distance = ev.getX() - downX;
                // A swipe must travel four touch slops: at a slop of 8 px, that is 32 px.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
                if (isOpened) {
                    // Only a swipe back toward the side the menu came from closes it: leftward for
                    // the left menu, rightward for the right menu.
                    boolean swipedBack = openedDirection == DIRECTION_LEFT ? distance < -slop : distance > slop;
                    if (swipedBack || (Math.abs(distance) < slop && isOnContent(ev))) {
                        closeMenu();
                        return true;
                    }
                } else if (distance > slop && !disabledSwipeDirection.contains(DIRECTION_LEFT)) {
                    openMenu(DIRECTION_LEFT);
                    return true;
                } else if (distance < -slop && !disabledSwipeDirection.contains(DIRECTION_RIGHT)) {
                    openMenu(DIRECTION_RIGHT);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnContent(MotionEvent ev) {
        // Turns the content's pivot-based scale into screen bounds. In the left-open example
        // above, getX is 250, so left = 250 + 1000 × 0.5 = 750 and right = 750 + 500 = 1250.
        float left = viewActivity.getX() + viewActivity.getPivotX() * (1 - viewActivity.getScaleX());
        float right = left + viewActivity.getWidth() * viewActivity.getScaleX();
        return ev.getX() >= left && ev.getX() <= right;
    }

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }
}
