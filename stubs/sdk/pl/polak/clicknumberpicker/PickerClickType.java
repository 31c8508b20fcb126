/*
 * Stand-in for the click number picker library's PickerClickType (no registry here serves it):
 * which button made a step, LEFT (minus) or RIGHT (plus).
 */
package pl.polak.clicknumberpicker;

public enum PickerClickType {
    NONE, LEFT, RIGHT
}
