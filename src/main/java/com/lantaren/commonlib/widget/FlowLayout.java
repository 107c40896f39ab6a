/*
 * Arranges child views in lines that wrap when the next child would pass the available length:
 * rows left to right when orientation is 0, columns top to bottom otherwise. onMeasure does all
 * the placement work. It measures each visible child, decides the line breaks and stores each
 * child's top-left corner in its FlowLayout.LayoutParams. onLayout only reads those stored corners
 * back, so layout depends on a measure pass having run first. Spacing comes from the child's own
 * params when set there, and otherwise from the layout-wide values read from XML.
 */
package com.lantaren.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lantaren.commonlib.R;

public class FlowLayout extends ViewGroup {
    /**
     * Read only during construction, by the field initialisers below and by readAttributes, so
     * assigning it after the view exists does not change any spacing.
     */
    public int defaultSpacing = 0;
    protected int horizontalSpacing = defaultSpacing;
    protected int verticalSpacing = defaultSpacing;
    /**
     * 0 flows children in horizontal rows; any other value flows them in vertical columns, with
     * lengths and thicknesses swapped throughout onMeasure.
     */
    protected int orientation = 0;
    private boolean debugDraw = false;

    public FlowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }

    public FlowLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FlowLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        readAttributes(context, attributeSet);
    }

    /**
     * Works in flow terms so one loop serves both orientations: "width" is length along a line and
     * "thickness" is extent across lines. lineLength is where the next child would start, trailing
     * spacing included. lineTop is the offset of the current line. lineThicknessWithSpacing is the
     * largest thickness plus spacing in the current line, which becomes the step to the next line.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // size and mode along the direction in which children are placed
        int parentWidth = this.orientation == 0?sizeWidth:sizeHeight;
        int parentMode = this.orientation == 0?modeWidth:modeHeight;
        // right keeps the longest line end and bottom the far edge of the last line, both without
        // trailing spacing or padding.
        int right = 0;
        int bottom = 0;
        int lineLength = 0;
        int lineTop = 0;
        int lineThicknessWithSpacing = 0;
        int lineThickness = 0;
        int count = this.getChildCount();

        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                // Each child is measured against the whole inner size, not the space left on its
                // line, so it is never shrunk to fit and moves to a new line instead.
                child.measure(ViewGroup.getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), params.width), ViewGroup.getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
                int horizontalSpace = this.getHorizontalSpacing(params);
                int verticalSpace = this.getVerticalSpacing(params);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int childThickness;
                if(this.orientation == 0) {
                    childThickness = childHeight;
                } else {
                    // In column mode the child's height is its length along the line and its width
                    // its thickness, and the two spacings trade roles to match.
                    childThickness = childWidth;
                    childWidth = childHeight;
                    int swap = horizontalSpace;
                    horizontalSpace = verticalSpace;
                    verticalSpace = swap;
                }

                // Example with inner width 100, spacing 10 and children 40 wide: the first gives
                // lineEnd 40 and lineLength 50; the second gives lineEnd 90 and lineLength 100;
                // the third gives lineEnd 140, which breaks the line.
                int lineEnd = lineLength + childWidth;
                lineLength = lineEnd + horizontalSpace;
                // In UNSPECIFIED mode there is no limit, so only newLine breaks. A break on the
                // first child adds nothing to lineTop because lineThicknessWithSpacing starts at
                // 0. A child longer than the whole line still gets a line of its own.
                boolean br = params.newLine || parentMode != MeasureSpec.UNSPECIFIED && lineEnd > parentWidth;
                if (br) {
                    // Steps past the previous line's thickest child plus spacing, then restarts
                    // the line with this child at offset 0; in the example the third child gets
                    // lineEnd 40 and lineLength 50.
                    lineTop += lineThicknessWithSpacing;
                    lineThicknessWithSpacing = childThickness + verticalSpace;
                    lineLength = childWidth + horizontalSpace;
                    lineThickness = childThickness;
                    lineEnd = childWidth;
                }

                lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing, childThickness + verticalSpace);
                lineThickness = Math.max(lineThickness, childThickness);
                int childLeft;
                int childTop;
                if(this.orientation == 0) {
                    // lineEnd minus the child's length is its start on the line; padding is added
                    // here so onLayout can use the stored values as they are.
                    childLeft = getPaddingLeft() + lineEnd - childWidth;
                    childTop = getPaddingTop() + lineTop;
                } else {
                    childLeft = getPaddingLeft() + lineTop;
                    childTop = getPaddingTop() + lineEnd - childHeight;
                }

                params.setPosition(childLeft, childTop);
                right = Math.max(right, lineEnd);
                // Assigned rather than maximised because lines only move forward, so the last
                // visible child's line is the farthest one.
                bottom = lineTop + lineThickness;
            }
        }

        int measuredWidth;
        int measuredHeight;
        if(this.orientation == 0) {
            measuredWidth = right + (getPaddingLeft() + getPaddingRight());
            measuredHeight = bottom + (getPaddingBottom() + getPaddingTop());
        } else {
            // In column mode right is a vertical extent and bottom a horizontal one, so the
            // paddings are swapped to match, and the two sizes are swapped back when passed to
            // setMeasuredDimension.
            measuredWidth = right + (getPaddingBottom() + getPaddingTop());
            measuredHeight = bottom + (getPaddingLeft() + getPaddingRight());
        }

        if(this.orientation == 0) {
            this.setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec), resolveSize(measuredHeight, heightMeasureSpec));
        } else {
            this.setMeasuredDimension(resolveSize(measuredHeight, widthMeasureSpec), resolveSize(measuredWidth, heightMeasureSpec));
        }

    }

    protected int getVerticalSpacing(LayoutParams p) {
        return p.hasVerticalSpacing()?p.verticalSpacing:this.verticalSpacing;
    }

    protected int getHorizontalSpacing(LayoutParams p) {
        return p.hasHorizontalSpacing()?p.horizontalSpacing:this.horizontalSpacing;
    }

    /**
     * The l, t, r and b bounds are not needed because the stored corners are already relative to
     * this view and include padding.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = this.getChildCount();

        for(int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            FlowLayout.LayoutParams params = (FlowLayout.LayoutParams)child.getLayoutParams();
            child.layout(params.x, params.y, params.x + child.getMeasuredWidth(), params.y + child.getMeasuredHeight());
        }
    }

    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        this.drawDebugLines(canvas, child);
        return more;
    }

    /**
     * When this is false, addView passes the params to
     * generateLayoutParams(ViewGroup.LayoutParams), so each child ends up with the type onMeasure
     * casts to.
     */
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FlowLayout.LayoutParams;
    }

    /**
     * Each generate method delegates to a create or convert method returning the FlowLayout type,
     * which subclasses can override.
     */
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return this.createDefaultLayoutParams();
    }

    protected FlowLayout.LayoutParams createDefaultLayoutParams() {
        return new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return this.createLayoutParams(attrs);
    }

    public FlowLayout.LayoutParams createLayoutParams(AttributeSet attrs) {
        return new FlowLayout.LayoutParams(this.getContext(), attrs);
    }

    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return this.convertLayoutParams(p);
    }

    protected FlowLayout.LayoutParams convertLayoutParams(ViewGroup.LayoutParams p) {
        return new FlowLayout.LayoutParams(p);
    }

    /**
     * recycle sits in finally so the TypedArray is released even if reading an attribute throws.
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout);

        try {
            this.horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, this.defaultSpacing);
            this.verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, this.defaultSpacing);
            this.orientation = a.getInteger(R.styleable.FlowLayout_orientation, 0);
            this.debugDraw = a.getBoolean(R.styleable.FlowLayout_debugDraw, false);
        } finally {
            a.recycle();
        }

    }

    /**
     * Yellow arrows show the child's own spacing and green arrows the layout-wide spacing, used
     * when the child's value is not positive. The arrows point right from the child's right edge
     * and down from its bottom edge. A red tick on the leading edge marks a child with newLine
     * set.
     */
    private void drawDebugLines(Canvas canvas, View child) {
        if(this.debugDraw) {
            Paint childSpacingPaint = this.createPaint(Color.YELLOW);
            Paint layoutSpacingPaint = this.createPaint(Color.GREEN);
            Paint newLinePaint = this.createPaint(Color.RED);
            FlowLayout.LayoutParams p = (FlowLayout.LayoutParams)child.getLayoutParams();
            float hPoint;
            float vPoint;
            if(p.horizontalSpacing > 0) {
                hPoint = (float)child.getRight();
                vPoint = (float)child.getTop() + (float)child.getHeight() / 2.0F;
                canvas.drawLine(hPoint, vPoint, hPoint + (float)p.horizontalSpacing, vPoint, childSpacingPaint);
                // The two short strokes, reaching 4 pixels back and 4 to either side of the tip,
                // form the arrowhead.
                canvas.drawLine(hPoint + (float)p.horizontalSpacing - 4.0F, vPoint - 4.0F, hPoint + (float)p.horizontalSpacing, vPoint, childSpacingPaint);
                canvas.drawLine(hPoint + (float)p.horizontalSpacing - 4.0F, vPoint + 4.0F, hPoint + (float)p.horizontalSpacing, vPoint, childSpacingPaint);
            } else if(this.horizontalSpacing > 0) {
                hPoint = (float)child.getRight();
                vPoint = (float)child.getTop() + (float)child.getHeight() / 2.0F;
                canvas.drawLine(hPoint, vPoint, hPoint + (float)this.horizontalSpacing, vPoint, layoutSpacingPaint);
                canvas.drawLine(hPoint + (float)this.horizontalSpacing - 4.0F, vPoint - 4.0F, hPoint + (float)this.horizontalSpacing, vPoint, layoutSpacingPaint);
                canvas.drawLine(hPoint + (float)this.horizontalSpacing - 4.0F, vPoint + 4.0F, hPoint + (float)this.horizontalSpacing, vPoint, layoutSpacingPaint);
            }

            float vPoint1;
            float hPoint1;
            if(p.verticalSpacing > 0) {
                hPoint1 = (float)child.getLeft() + (float)child.getWidth() / 2.0F;
                vPoint1 = (float)child.getBottom();
                canvas.drawLine(hPoint1, vPoint1, hPoint1, vPoint1 + (float)p.verticalSpacing, childSpacingPaint);
                canvas.drawLine(hPoint1 - 4.0F, vPoint1 + (float)p.verticalSpacing - 4.0F, hPoint1, vPoint1 + (float)p.verticalSpacing, childSpacingPaint);
                canvas.drawLine(hPoint1 + 4.0F, vPoint1 + (float)p.verticalSpacing - 4.0F, hPoint1, vPoint1 + (float)p.verticalSpacing, childSpacingPaint);
            } else if(this.verticalSpacing > 0) {
                hPoint1 = (float)child.getLeft() + (float)child.getWidth() / 2.0F;
                vPoint1 = (float)child.getBottom();
                canvas.drawLine(hPoint1, vPoint1, hPoint1, vPoint1 + (float)this.verticalSpacing, layoutSpacingPaint);
                canvas.drawLine(hPoint1 - 4.0F, vPoint1 + (float)this.verticalSpacing - 4.0F, hPoint1, vPoint1 + (float)this.verticalSpacing, layoutSpacingPaint);
                canvas.drawLine(hPoint1 + 4.0F, vPoint1 + (float)this.verticalSpacing - 4.0F, hPoint1, vPoint1 + (float)this.verticalSpacing, layoutSpacingPaint);
            }

            if(p.newLine) {
                if(this.orientation == 0) {
                    hPoint = (float)child.getLeft();
                    vPoint = (float)child.getTop() + (float)child.getHeight() / 2.0F;
                    canvas.drawLine(hPoint, vPoint - 6.0F, hPoint, vPoint + 6.0F, newLinePaint);
                } else {
                    hPoint1 = (float)child.getLeft() + (float)child.getWidth() / 2.0F;
                    vPoint1 = (float)child.getTop();
                    canvas.drawLine(hPoint1 - 6.0F, vPoint1, hPoint1 + 6.0F, vPoint1, newLinePaint);
                }
            }

        }
    }

    private Paint createPaint(int color) {
        Paint debugPaint = new Paint();
        debugPaint.setAntiAlias(true);
        debugPaint.setColor(color);
        debugPaint.setStrokeWidth(2.0F);
        return debugPaint;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Child's top-left corner in this layout's coordinates, written by onMeasure through
         * setPosition and read by onLayout.
         */
        private int x;
        private int y;
        /**
         * -1 means unset for the has-spacing checks; a spacing explicitly set to -1 reads the same
         * as unset.
         */
        private static int unspecifiedSpacing = -1;
        private int horizontalSpacing;
        private int verticalSpacing;
        private boolean newLine;

        public LayoutParams(int width, int height) {
            super(width, height);
            this.horizontalSpacing = unspecifiedSpacing;
            this.verticalSpacing = unspecifiedSpacing;
            this.newLine = false;
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            this.horizontalSpacing = unspecifiedSpacing;
            this.verticalSpacing = unspecifiedSpacing;
            this.newLine = false;
            this.readAttributes(c, attrs);
        }

        /**
         * Only width and height are copied from the source; spacings and newLine start unset even
         * when the source carries them.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            this.horizontalSpacing = unspecifiedSpacing;
            this.verticalSpacing = unspecifiedSpacing;
            this.newLine = false;

        }

        public boolean hasHorizontalSpacing() {
            return this.horizontalSpacing != unspecifiedSpacing;
        }

        public boolean hasVerticalSpacing() {
            return this.verticalSpacing != unspecifiedSpacing;
        }

        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Takes effect on the next measure pass, which this setter does not request.
         */
        public void setHorizontalSpacing(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
        }

        public void setVerticalSpacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
        }

        /**
         * Missing attributes fall back to the unset value so the layout-wide spacing applies.
         */
        private void readAttributes(Context context, AttributeSet attributeSet) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout_LayoutParams);

            try {
                this.horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, unspecifiedSpacing);
                this.verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing, unspecifiedSpacing);
                this.newLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
            } finally {
                a.recycle();
            }

        }
    }
}
