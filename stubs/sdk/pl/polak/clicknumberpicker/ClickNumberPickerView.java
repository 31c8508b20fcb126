/*
 * Stand-in for the click number picker library's ClickNumberPickerView (no registry here serves
 * it): a row of a minus button, the value and a plus button. Each button steps the value by 1
 * within 0..100 and tells the listener; setPickerValue shows a value and tells the listener too,
 * and ignores one outside 0..100.
 */
package pl.polak.clicknumberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClickNumberPickerView extends LinearLayout {
    private float minValue = 0, maxValue = 100, step = 1, value = 0;
    private TextView valueView;
    private ClickNumberPickerListener listener;

    public ClickNumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        addView(button("-", -step, PickerClickType.LEFT));
        valueView = new TextView(context);
        valueView.setPadding(24, 0, 24, 0);
        addView(valueView);
        addView(button("+", step, PickerClickType.RIGHT));
        show();
    }

    public void setClickNumberPickerListener(ClickNumberPickerListener listener) {
        this.listener = listener;
    }

    public void setPickerValue(float value) {
        if (value < minValue || value > maxValue) {
            return;
        }
        float previous = this.value;
        this.value = value;
        show();
        if (listener != null) {
            listener.onValueChange(previous, value, PickerClickType.NONE);
        }
    }

    private Button button(String text, final float delta, final PickerClickType type) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                float previous = value;
                float current = Math.min(maxValue, Math.max(minValue, previous + delta));
                if (current == previous) {
                    return;
                }
                value = current;
                show();
                if (listener != null) {
                    listener.onValueChange(previous, current, type);
                }
            }
        });
        return button;
    }

    private void show() {
        valueView.setText(value == (int) value ? String.valueOf((int) value) : String.valueOf(value));
    }
}
