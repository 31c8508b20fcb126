/*
 * Stand-in for the click number picker library's ClickNumberPickerListener (no registry here
 * serves it): told of each step the picker's buttons make.
 */
package pl.polak.clicknumberpicker;

public interface ClickNumberPickerListener {
    void onValueChange(float previousValue, float currentValue, PickerClickType pickerClickType);
}
