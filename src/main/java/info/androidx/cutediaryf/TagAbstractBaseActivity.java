package info.androidx.cutediaryf;

import android.content.Context;
import android.os.Bundle;

public abstract class TagAbstractBaseActivity extends MenuAbstractBaseActivity {
    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public void setIniFontTable() {
    }
}
