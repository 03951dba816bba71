// Stand-in for com.brabefen.patternlockview.PatternLockView: a 3 x 3 pattern grid. The user drags
// across the nodes, numbered 1..9 row by row from the top left; each node touched is added once.
// On release the CallBack gets a Password whose string holds the node numbers joined with "-"
// (for example "1-2-3-6-9"); its return value 1 shows the pattern as correct (green), 2 as wrong
// (red), for 600 ms, then the grid is cleared (any other value clears it at once). With the pattern
// hidden (setPatternVisible(false)) the trail and the touched nodes are not drawn.
package com.brabefen.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    private static final long RESULT_SHOW_MS = 600;
    private static final int COLOR_NODE = Color.LTGRAY;
    private static final int COLOR_SELECTED = Color.WHITE;
    private static final int COLOR_CORRECT = Color.GREEN;
    private static final int COLOR_ERROR = Color.RED;

    private final List<Integer> selected = new ArrayList<>();
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CallBack callBack;
    private boolean patternVisible = true;
    /** 0 while drawing, else the callback's result being shown (1 or 2). */
    private int result;
    private float touchX;
    private float touchY;
    private boolean dragging;

    private final Runnable clearRunnable = this::clearPattern;

    public PatternLockView(Context context) {
        super(context);
        init();
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        nodePaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setPatternVisible(boolean visible) {
        patternVisible = visible;
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float nodeX(int node) {
        float grid = cellSize() * 3;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - grid) / 2f;
        return left + cellSize() * ((node - 1) % 3 + 0.5f);
    }

    private float nodeY(int node) {
        float grid = cellSize() * 3;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - grid) / 2f;
        return top + cellSize() * ((node - 1) / 3 + 0.5f);
    }

    /** The node within a third of a cell of the point, or 0. */
    private int nodeAt(float x, float y) {
        float radius = cellSize() / 3f;
        for (int node = 1; node <= 9; node++) {
            float dx = x - nodeX(node);
            float dy = y - nodeY(node);
            if (dx * dx + dy * dy <= radius * radius) {
                return node;
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || result != 0) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected.clear();
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                addNodeAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addNodeAt(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    addNodeAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    addNodeAt(touchX, touchY);
                    dragging = false;
                    finishPattern();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addNodeAt(float x, float y) {
        int node = nodeAt(x, y);
        if (node != 0 && !selected.contains(node)) {
            selected.add(node);
        }
    }

    private void finishPattern() {
        if (selected.isEmpty()) {
            return;
        }
        int code = callBack == null ? 0 : callBack.onFinish(new Password(new ArrayList<>(selected)));
        if (code == 1 || code == 2) {
            result = code;
            removeCallbacks(clearRunnable);
            postDelayed(clearRunnable, RESULT_SHOW_MS);
        } else {
            clearPattern();
        }
    }

    private void clearPattern() {
        removeCallbacks(clearRunnable);
        selected.clear();
        result = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(clearRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = cellSize() / 6f;
        int trailColor = result == 1 ? COLOR_CORRECT : result == 2 ? COLOR_ERROR : COLOR_SELECTED;
        if (patternVisible && !selected.isEmpty()) {
            linePaint.setColor(trailColor);
            for (int i = 1; i < selected.size(); i++) {
                canvas.drawLine(nodeX(selected.get(i - 1)), nodeY(selected.get(i - 1)),
                        nodeX(selected.get(i)), nodeY(selected.get(i)), linePaint);
            }
            if (dragging) {
                int last = selected.get(selected.size() - 1);
                canvas.drawLine(nodeX(last), nodeY(last), touchX, touchY, linePaint);
            }
        }
        for (int node = 1; node <= 9; node++) {
            boolean shown = patternVisible && selected.contains(node);
            nodePaint.setColor(shown ? trailColor : COLOR_NODE);
            canvas.drawCircle(nodeX(node), nodeY(node), shown ? radius * 1.3f : radius, nodePaint);
        }
    }

    public interface CallBack {
        /** Returns 1 to show the pattern as correct, 2 as wrong; anything else clears it. */
        int onFinish(Password password);
    }

    public static class Password {

        /** The node numbers (1..9), in the order touched, joined with "-". */
        public final String string;

        public Password(List<Integer> list) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    text.append('-');
                }
                text.append(list.get(i));
            }
            this.string = text.toString();
        }
    }
}
