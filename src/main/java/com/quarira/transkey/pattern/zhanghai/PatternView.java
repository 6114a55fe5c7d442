/*
 * Draws a 3 x 3 dot grid and turns touches into a pattern of cells. A touch resets the pattern,
 * each move adds the cell under the finger if it is not yet used, and lifting hands a copy to the
 * listener. Touch detection and drawing share cell sizes from onSizeChanged, and the pattern list
 * and cellFlags are always changed together. Display mode picks line and dot colours, stealth mode
 * hides the path unless the pattern is wrong, and the state survives recreation as cell indices.
 */
package com.quarira.transkey.pattern.zhanghai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.AudioManager;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of dots (3 x 3) on which the user draws a pattern by dragging from dot to dot. The
 * listener hears when a pattern starts, grows by a cell, is detected (finger up) and is cleared.
 */
public class PatternView extends View {
    public final int rowCount = 3;
    public final int columnCount = 3;
    public float cellWidth;
    public float cellHeight;
    /** Scale of a cell's touch and accessibility bounds. */
    public float scale = 1.0f;
    public boolean enabled = true;
    public boolean showIndices = true;
    public AudioManager audioManager;
    /** True for a cell that is already part of the pattern. */
    public boolean[][] cellFlags = new boolean[rowCount][columnCount];

    /** Line colour as set, and the line colour now drawn. */
    protected int IIIIIiIIiI = Color.WHITE;
    /**
     * Swapped in by setDisplayMode and read when the path is drawn.
     */
    protected int iIiiIIIiiI = Color.WHITE;
    /** Dot colours: regular and wrong. */
    protected int iiIIIiiIII = Color.WHITE;
    protected int iiIIiIIIiI = Color.RED;
    /** Talkback: cells are also reached by touch exploration. */
    protected boolean IIiIiiiiIi;

    private final List<PatternCell> pattern = new ArrayList<PatternCell>();
    private final PatternExploreHelper exploreHelper;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternListener listener;
    private DisplayMode displayMode = DisplayMode.CORRECT;
    private boolean inStealthMode;
    private boolean inProgress;
    private float dotSizeRatio = 1.0f;
    private float lineSizeRatio = 1.0f;
    private float hitFactor = 1.0f;
    private float touchX;
    private float touchY;

    public PatternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Taken here and not used elsewhere in this class.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        exploreHelper = new PatternExploreHelper(this, this);
        // Installs the helper that presents the cells to accessibility services.
        ViewCompat.setAccessibilityDelegate(this, exploreHelper);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        // Only the line colour changes here; onDraw picks each dot's colour from the mode itself.
        iIiiIIIiiI = mode == DisplayMode.WRONG ? iiIIiIIIiI : IIIIIiIIiI;
        invalidate();
    }

    public void setInStealthMode(boolean stealth) {
        inStealthMode = stealth;
    }

    public void setDotSizeRatio(float ratio) {
        dotSizeRatio = ratio;
    }

    public void setLineSizeRatio(float ratio) {
        lineSizeRatio = ratio;
    }

    public void setHitFactor(float factor) {
        hitFactor = factor;
    }

    public void clearPattern() {
        pattern.clear();
        // Resets the pattern and the flags together, then notifies the listener after the mode is
        // back to CORRECT.
        cellFlags = new boolean[rowCount][columnCount];
        inProgress = false;
        setDisplayMode(DisplayMode.CORRECT);
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    public void addCellToPattern(PatternCell cell) {
        cellFlags[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            // The listener gets a copy, so keeping or changing it doesn't alter the view's
            // pattern.
            listener.onPatternCellAdded(new ArrayList<PatternCell>(pattern));
        }
    }

    /** The finger is lifted: the drawn pattern is handed to the listener. */
    public void handleActionUp() {
        // Lifting a finger that never touched a dot ends nothing and sends no detection.
        if (!inProgress) {
            return;
        }
        inProgress = false;
        if (listener != null) {
            listener.onPatternDetected(new ArrayList<PatternCell>(pattern));
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both the field and the View's own enabled state must be true; otherwise touches fall
        // through to other views.
        if (!enabled || !isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A new touch always drops the previous pattern before any cell is tested.
            pattern.clear();
            cellFlags = new boolean[rowCount][columnCount];
            inProgress = false;
            setDisplayMode(DisplayMode.CORRECT);
            // fall through: a touch that lands on a dot starts the pattern
        case MotionEvent.ACTION_MOVE:
            // Only the event's current point is tested, so in-between dots are not added; used
            // cells give null, so each cell joins at most once.
            PatternCell cell = detectCell(touchX, touchY);
            if (cell != null) {
                // onPatternStart fires on the first hit, not on the touch-down, so a touch
                // beginning between dots starts the pattern later.
                if (!inProgress) {
                    inProgress = true;
                    if (listener != null) {
                        listener.onPatternStart();
                    }
                }
                addCellToPattern(cell);
            }
            break;
        case MotionEvent.ACTION_UP:
            handleActionUp();
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture discards the pattern and notifies onPatternCleared.
            clearPattern();
            break;
        default:
            // Other actions are not consumed and trigger no redraw.
            return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // Hover goes to the helper only while IIiIiiiiIi is set; if the helper doesn't consume it,
        // the normal dispatch runs.
        return (IIiIiiiiIi && exploreHelper.dispatchHoverEvent(event)) || super.dispatchHoverEvent(event);
    }

    private PatternCell detectCell(float x, float y) {
        int row = access$4700(this, y);
        int column = access$3600(this, x);
        // A miss in either axis, or a cell already used, gives no cell.
        if (row < 0 || column < 0 || cellFlags[row][column]) {
            return null;
        }
        return new PatternCell(row, column, columnCount);
    }

    /** Centre x of a column. */
    public static float access$3400(PatternView view, int column) {
        return view.getPaddingLeft() + column * view.cellWidth + view.cellWidth / 2f;
    }

    /** Column whose hit area holds x, or -1. */
    public static int access$3600(PatternView view, float x) {
        return hit(x - view.getPaddingLeft(), view.cellWidth, view.columnCount, view.scale * view.hitFactor);
    }

    /** Centre y of a row. */
    public static float access$4500(PatternView view, int row) {
        return view.getPaddingTop() + row * view.cellHeight + view.cellHeight / 2f;
    }

    /** Row whose hit area holds y, or -1. */
    public static int access$4700(PatternView view, float y) {
        return hit(y - view.getPaddingTop(), view.cellHeight, view.rowCount, view.scale * view.hitFactor);
    }

    private static int hit(float position, float cellSize, int count, float factor) {
        // With cellSize 100 and factor 1, hitSize is 60, so cell 0 answers 20 to 80 and cell 1
        // answers 120 to 180; the gaps and the padding answer -1. From factor 1/0.6 upward,
        // hitSize is capped at cellSize and the areas touch.
        float hitSize = Math.min(cellSize, cellSize * 0.6f * factor);
        for (int i = 0; i < count; i++) {
            float start = i * cellSize + (cellSize - hitSize) / 2f;
            if (position >= start && position < start + hitSize) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cells share the content area equally, e.g. width 330 with padding 15 each side gives 100
        // per column.
        cellWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) columnCount;
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) rowCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius is 8% of the smaller cell side times the ratio, e.g. 100 gives 8, and used dots
        // are drawn at twice that.
        float dot = Math.min(cellWidth, cellHeight) * 0.08f * dotSizeRatio;
        // Stealth hides the line and enlarged dots, except when the pattern is shown as wrong.
        boolean showPath = !inStealthMode || displayMode == DisplayMode.WRONG;
        if (showPath && !pattern.isEmpty()) {
            Path path = new Path();
            for (int i = 0; i < pattern.size(); i++) {
                float x = access$3400(this, pattern.get(i).column);
                float y = access$4500(this, pattern.get(i).row);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (inProgress) {
                // While drawing, the line runs on from the last dot to the finger.
                path.lineTo(touchX, touchY);
            }
            linePaint.setColor(iIiiIIIiiI);
            linePaint.setStrokeWidth(dot * lineSizeRatio);
            canvas.drawPath(path, linePaint);
        }
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                boolean drawn = showPath && cellFlags[row][column];
                dotPaint.setColor(drawn && displayMode == DisplayMode.WRONG ? iiIIiIIIiI : iiIIIiiIII);
                canvas.drawCircle(access$3400(this, column), access$4500(this, row), drawn ? dot * 2 : dot, dotPaint);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        int[] cells = new int[pattern.size()];
        for (int i = 0; i < cells.length; i++) {
            // Index is row * 3 + column, e.g. row 2, column 1 gives 7.
            cells[i] = pattern.get(i).index;
        }
        return new PatternSavedState(super.onSaveInstanceState(), cells, displayMode.ordinal());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        PatternSavedState saved = (PatternSavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        pattern.clear();
        cellFlags = new boolean[rowCount][columnCount];
        for (int index : saved.cells) {
            // Inverse of the saved index: 7 gives row 2, column 1. Cells are added directly, so no
            // listener callback fires.
            PatternCell cell = new PatternCell(index / columnCount, index % columnCount, columnCount);
            cellFlags[cell.row][cell.column] = true;
            pattern.add(cell);
        }
        // The ordinal indexes DisplayMode.values(), so reordering the enum changes restored modes.
        setDisplayMode(DisplayMode.values()[saved.displayMode]);
    }
}
