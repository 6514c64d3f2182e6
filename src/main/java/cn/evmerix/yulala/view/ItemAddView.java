/*
 * Shows a number between minus and plus buttons and reports changes made through those buttons.
 * Both buttons call changeTo. changeTo drops any step that falls out of range or lands on the same
 * number; otherwise it shows the number and then tells the listener. setCurrentNumber and
 * setMaxNumber change the state directly and never call the listener.
 */
package cn.evmerix.yulala.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evmerix.yulala.R;

/**
 * A quantity stepper: minus, the number, plus. The number stays between 1 and the maximum; a tap
 * on the number goes to the view's own click listener (to type a number).
 */
public final class ItemAddView extends LinearLayout {

    public interface OnNumChangeListener {
        void onNumChange(int currentNumber);
    }

    private final TextView numberView;
    /**
     * Starts at 1. The number view's text is written only by setCurrentNumber.
     */
    private int currentNumber = 1;
    /**
     * No upper bound until setMaxNumber is called.
     */
    private int maxNumber = Integer.MAX_VALUE;
    private OnNumChangeListener numChangeListener;

    public ItemAddView(Context context) {
        this(context, null);
    }

    public ItemAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_item_add, this);
        numberView = findViewById(R.id.addViewNumber);
        findViewById(R.id.addViewMinus).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTo(currentNumber - 1);
            }
        });
        findViewById(R.id.addViewPlus).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTo(currentNumber + 1);
            }
        });
        numberView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick runs this view's own OnClickListener, so callers react to a tap on
                // the number by setting a listener on the whole view.
                performClick();
            }
        });
    }

    private void changeTo(int number) {
        // Example: at 1, minus asks for 0 and is dropped; with a maximum of 3 at 3, plus asks for
        // 4 and is dropped. Equal numbers are dropped so the listener hears only real changes.
        if (number < 1 || number > maxNumber || number == currentNumber) {
            return;
        }
        // The number is stored before the listener runs, so getCurrentNumber already returns the
        // new value inside onNumChange.
        setCurrentNumber(number);
        if (numChangeListener != null) {
            numChangeListener.onNumChange(number);
        }
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    /**
     * Shows the value as given, with no range check and no listener call.
     */
    public void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
        numberView.setText(String.valueOf(currentNumber));
    }

    public void setMaxNumber(int maxNumber) {
        // Leaves the current number as it is, even above the new maximum; only plus stops at the
        // maximum.
        this.maxNumber = maxNumber;
    }

    /**
     * limitCurrent: a present number above the maximum comes down to it.
     */
    public void setMaxNumber(int maxNumber, boolean limitCurrent) {
        setMaxNumber(maxNumber);
        if (limitCurrent && currentNumber > maxNumber) {
            // This goes through setCurrentNumber, so the listener is not told. Example: current 7
            // and new maximum 5 with limitCurrent gives 5.
            setCurrentNumber(maxNumber);
        }
    }

    public void setOnNumChangeListener(OnNumChangeListener listener) {
        numChangeListener = listener;
    }
}
