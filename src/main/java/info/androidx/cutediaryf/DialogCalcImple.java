/*
 * The callbacks a host of DialogCalc must implement, to receive an entered value or a cancel for a
 * given field.
 */
package info.androidx.cutediaryf;

// 数字入力ダイアログの呼び出し元
public interface DialogCalcImple {
    /**
     * Called after OK with the entered text; numberButton is the value passed to DialogCalc.
     */
    void execCalc(String cal, String printStr, int numberButton);

    /**
     * Called when the dialog is cancelled, by the Cancel button or by Back.
     */
    void backCalc(int numberButton);
}
