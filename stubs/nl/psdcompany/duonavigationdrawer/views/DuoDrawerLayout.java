// Stand-in for nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout: a drawer holding a menu
// view and a content view. They are the children tagged android:tag="menu" and
// android:tag="content", or else the first and the second child. Closed: the menu is invisible and
// the content fills the layout. Open: the menu is visible and the content is slid right by 70% of
// the width; a tap on the content then closes the drawer.
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DuoDrawerLayout extends RelativeLayout {

    private static final float CONTENT_SHIFT = 0.7f;

    private View menuView;
    private View contentView;
    private boolean open;

    public DuoDrawerLayout(Context context) {
        super(context);
    }

    public DuoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DuoDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
        applyState();
    }

    private void findChildren() {
        menuView = findViewWithTag("menu");
        contentView = findViewWithTag("content");
        if (menuView == null && getChildCount() > 0) {
            menuView = getChildAt(0);
        }
        if (contentView == null && getChildCount() > 1) {
            contentView = getChildAt(1);
        }
        if (contentView != null) {
            contentView.bringToFront();
        }
    }

    public void openDrawer() {
        open = true;
        applyState();
    }

    public void closeDrawer() {
        open = false;
        applyState();
    }

    public boolean isDrawerOpen() {
        return open;
    }

    private void applyState() {
        if (menuView == null && contentView == null) {
            findChildren();
        }
        if (menuView != null) {
            menuView.setVisibility(open ? VISIBLE : INVISIBLE);
        }
        if (contentView != null) {
            contentView.setTranslationX(open ? getWidth() * CONTENT_SHIFT : 0f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            applyState();
        }
    }

    private boolean onContent(MotionEvent event) {
        return contentView != null && event.getX() >= contentView.getLeft() + contentView.getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (open && event.getActionMasked() == MotionEvent.ACTION_DOWN && onContent(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (open) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP && onContent(event)) {
                closeDrawer();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
