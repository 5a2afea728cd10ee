// Stand-in for the IconSwitch library (com.polyak.iconswitch): no registry here serves it.
// A two-state switch inflated from XML (no custom attributes). It draws a rounded track with a
// round knob: knob on the left over a dark track for LEFT, knob on the right over a light track
// for RIGHT. A tap (performClick) flips the state and tells the listener; setChecked only sets
// the state and does not tell the listener, so the app's onResume/onCreate can set it without
// re-running its own theme change. No icons, no animation.
package com.polyak.iconswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class IconSwitch extends View {

    public enum Checked { LEFT, RIGHT }

    public interface CheckedChangeListener {
        void onCheckChanged(Checked current);
    }

    private Checked checked = Checked.LEFT;
    private CheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public IconSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setChecked(Checked checked) {
        this.checked = checked;
        invalidate();
    }

    public void setCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        checked = checked == Checked.LEFT ? Checked.RIGHT : Checked.LEFT;
        invalidate();
        if (listener != null) {
            listener.onCheckChanged(checked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (64 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float radius = h / 2f;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(checked == Checked.LEFT ? 0xFF37474F : 0xFFFFD54F);
        canvas.drawRoundRect(track, radius, radius, paint);
        float knobX = checked == Checked.LEFT ? track.left + radius : track.right - radius;
        paint.setColor(checked == Checked.LEFT ? 0xFFB0BEC5 : 0xFFFFFFFF);
        canvas.drawCircle(knobX, track.centerY(), radius * 0.8f, paint);
    }
}
