// Stand-in for the SparkButton library (not served): a heart button. A tap flips it, calls
// onEvent and onEventAnimationStart, pops the heart and then calls onEventAnimationEnd; it shows
// the active image, or the inactive one half-transparent. setOnClickListener replaces this.
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SparkButton extends AppCompatImageView {

    private int activeImage;
    private int inactiveImage;
    private boolean checked;
    private SparkEventListener listener;

    /**
     * Reads none of the library's XML attributes, such as the active or inactive image, unlike
     * SparkButton, which takes them from attrs.
     */
    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlpha(0.5f);
        setOnClickListener(v -> {
            checked = !checked;
            show();
            if (listener != null) {
                listener.onEvent(this, checked);
                listener.onEventAnimationStart(this, checked);
            }
            animate().scaleX(1.3f).scaleY(1.3f).setDuration(150).withEndAction(() -> {
                setScaleX(1f);
                setScaleY(1f);
                if (listener != null) {
                    listener.onEventAnimationEnd(this, checked);
                }
            }).start();
        });
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    public void setActiveImage(int resource) {
        activeImage = resource;
        show();
    }

    public void setInactiveImage(int resource) {
        inactiveImage = resource;
        show();
    }

    private void show() {
        int image = checked ? activeImage : inactiveImage;
        if (image != 0) {
            setImageResource(image);
        }
        setAlpha(checked ? 1f : 0.5f);
    }
}
