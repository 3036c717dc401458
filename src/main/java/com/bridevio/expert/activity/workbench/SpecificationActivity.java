/*
 * Shows a static photo-guidelines page with a title and a visible back arrow, and closes the page
 * when the arrow is tapped.
 */
package com.bridevio.expert.activity.workbench;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SpecificationActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title_name)
    TextView tv_title_name;

    @ViewInject(R.id.imgV_title_return)
    ImageView imgV_title_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_workbench_specification);
        ViewUtils.inject(this); // Injection view and the event

        // The arrow is made visible and wired here; onClick finishes the activity when it is
        // tapped, and any other view id is ignored.
        imgV_title_return.setOnClickListener(this);
        imgV_title_return.setVisibility(View.VISIBLE);
        tv_title_name.setText("照片规范");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgV_title_return:
                finish();
                break;
            default:
                break;
        }
    }
}
