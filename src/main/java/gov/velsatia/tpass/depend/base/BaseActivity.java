/*
 * Base for the SDK's screens. onCreate sets the layout only when getLayoutId is non-zero and adds
 * FLAG_SECURE to the window. It then calls initIntentData, initUI and initData in that order, so
 * subclasses can read intent extras before their views and data are set up.
 */
package gov.velsatia.tpass.depend.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    protected abstract int getLayoutId();
    protected abstract void initUI();
    protected abstract void initData();
    protected abstract void initIntentData();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//不允许用户截屏
        initIntentData();
        initUI();
        initData();
    }

}
