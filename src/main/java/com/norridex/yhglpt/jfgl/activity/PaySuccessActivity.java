/*
 * Shows the payment-completed screen, whose single button takes the user back to JfglActivity.
 */
package com.norridex.yhglpt.jfgl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norridex.yhglpt.BaseActivity;
import com.norridex.yhglpt.R;
import com.norridex.yhglpt.manage.AppManager;
import com.norridex.yhglpt.view.TitleView;

public class PaySuccessActivity extends BaseActivity {

  private Button backJfglBtn;
  private TitleView titleView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_success);
    titleView = findViewById(R.id.title_view);
    titleView.setTitle("支付完成");
    titleView.setBackTitle("");
    // The title bar shows no back text or back image on this screen.
    titleView.setBackImgVisibility(false);
    titleView.setLeftToBack(this);
    backJfglBtn = findViewById(R.id.btn_back_jfgl);
    backJfglBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A new JfglActivity is started with no extras, and only then is this screen finished
        // through AppManager.
        Intent intent = new Intent(PaySuccessActivity.this, JfglActivity.class);
        startActivity(intent);
        AppManager.getAppManager().finishActivity(PaySuccessActivity.this);
      }
    });
  }

}
