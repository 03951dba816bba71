// Stand-in for com.hsalf.smilerating.SmileRating: five smileys in a row (TERRIBLE, BAD, OKAY,
// GOOD, GREAT = 0..4), drawn as circles with two eyes and a mouth, the selected one in yellow.
// setSelectedSmile only selects; a tap on a smiley selects it and tells the listener (reselected
// when it was already selected). Nothing is selected at first (NONE).
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SmileRating extends View {

    public static final int NONE = -1;
    public static final int TERRIBLE = 0;
    public static final int BAD = 1;
    public static final int OKAY = 2;
    public static final int GOOD = 3;
    public static final int GREAT = 4;

    private static final int COUNT = 5;

    private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint featurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedSmile = NONE;
    private OnSmileySelectionListener listener;

    public SmileRating(Context context) {
        super(context);
        init();
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmileRating(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        facePaint.setStyle(Paint.Style.FILL);
        featurePaint.setColor(Color.DKGRAY);
        featurePaint.setStyle(Paint.Style.STROKE);
        featurePaint.setStrokeCap(Paint.Cap.ROUND);
        featurePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public int getSelectedSmile() {
        return selectedSmile;
    }

    public void setSelectedSmile(int smile) {
        selectedSmile = smile >= TERRIBLE && smile <= GREAT ? smile : NONE;
        invalidate();
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (COUNT * 48 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width / COUNT, heightMeasureSpec));
    }

    private float cellWidth() {
        return getWidth() / (float) COUNT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Only lifting a finger selects, with no drag or animation, unlike the library's sliding
        // smiley.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int smile = (int) (event.getX() / cellWidth());
            if (smile >= TERRIBLE && smile <= GREAT) {
                boolean reselected = smile == selectedSmile;
                setSelectedSmile(smile);
                if (listener != null) {
                    listener.onSmileySelected(smile, reselected);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellWidth();
        float radius = Math.min(cell, getHeight()) * 0.4f;
        float cy = getHeight() / 2f;
        for (int smile = TERRIBLE; smile <= GREAT; smile++) {
            float cx = cell * (smile + 0.5f);
            facePaint.setColor(smile == selectedSmile ? Color.rgb(255, 205, 60) : Color.LTGRAY);
            canvas.drawCircle(cx, cy, radius, facePaint);
            canvas.drawPoint(cx - radius * 0.35f, cy - radius * 0.25f, featurePaint);
            canvas.drawPoint(cx + radius * 0.35f, cy - radius * 0.25f, featurePaint);
            // The mouth bends from a frown (TERRIBLE) to a smile (GREAT).
            float bend = (smile - OKAY) / 2f;
            RectF mouth = new RectF(cx - radius * 0.45f, cy + radius * (0.3f - 0.2f * Math.abs(bend)),
                    cx + radius * 0.45f, cy + radius * (0.3f + 0.2f * Math.abs(bend)));
            if (bend == 0) {
                canvas.drawLine(mouth.left, mouth.centerY(), mouth.right, mouth.centerY(), featurePaint);
            } else {
                canvas.drawArc(mouth, bend > 0 ? 0 : 180, 180, false, featurePaint);
            }
        }
    }

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }
}
