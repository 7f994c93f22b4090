package br.com.belvizo.balboa.support.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The framework's text view, used for the texts and text buttons of its screens.
 */
public class ZUTextView extends TextView {

    public ZUTextView(Context context) {
        super(context);
    }

    /**
     * This two-argument constructor is the one layout inflation calls.
     */
    public ZUTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
