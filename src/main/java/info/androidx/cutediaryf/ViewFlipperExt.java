/*
 * ViewFlipper with no added behaviour; both constructors pass straight through, so it can be made
 * in code or inflated from layout XML.
 */
package info.androidx.cutediaryf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class ViewFlipperExt extends ViewFlipper {
    public ViewFlipperExt(Context context) {
        super(context);
    }

    public ViewFlipperExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
