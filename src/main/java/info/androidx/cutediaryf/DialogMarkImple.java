/*
 * The callback a host of DialogMark implements to receive the chosen drawable name and the
 * numberMark it passed in.
 */
package info.androidx.cutediaryf;

// マーク選択ダイアログの呼び出し元
public interface DialogMarkImple {
    void execMark(String drawableName, int numberMark);
}
