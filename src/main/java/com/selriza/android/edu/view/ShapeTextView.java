package com.selriza.android.edu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆角背景的按钮文字控件。
 * <p>
 * The background is a rounded rectangle filled with the default colour. A plain colour given as
 * android:background in XML becomes the first fill colour; setDefaultColor changes it later.
 */
public class ShapeTextView extends TextView {

    /**
     * Corner radius in dp.
     */
    private static final float RADIUS_DP = 4f;

    private GradientDrawable shape;
    private int defaultColor = 0x00000000;

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            defaultColor = ((ColorDrawable) background).getColor();
        }
        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(RADIUS_DP * getResources().getDisplayMetrics().density);
        shape.setColor(defaultColor);
        setBackground(shape);
        setClickable(true);
    }

    /**
     * 设置背景填充色
     *
     * @param color 颜色值（不是资源id）
     */
    public void setDefaultColor(int color) {
        this.defaultColor = color;
        shape.setColor(color);
        invalidate();
    }
}
