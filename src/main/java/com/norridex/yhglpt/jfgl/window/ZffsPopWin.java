/*
 * Builds a full-width payment popup that wraps its height and shows the amount prefixed with "¥".
 * The confirm button and the three radio buttons all report to one listener supplied by the
 * caller. The popup dismisses itself when a touch is released above its inner panel. The settings
 * at the end of the constructor make it focusable and let touches outside it be handled, and they
 * must stay in place for the popup to behave as a dismissible popup.
 */
package com.norridex.yhglpt.jfgl.window;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norridex.yhglpt.R;

/**
 * @ClassName: ZffsPopWin
 * @Description: 自定义支付方式PopupWindow
 */
public class ZffsPopWin extends PopupWindow {

	private View view;
	private Button qrzfBtn;
	private RadioButton xjzfRbtn;
	private RadioButton wxzfRbtn;
	private RadioButton zfbRbtn;
	private TextView zfjeText;

	public ZffsPopWin(Context context, View.OnClickListener clickListener, String zfje) {
		// 设置view
		view = LayoutInflater.from(context).inflate(R.layout.zffs_pop, null);

		// 设置按钮监听
		qrzfBtn = view.findViewById(R.id.btn_qrzf);
		xjzfRbtn = view.findViewById(R.id.xjzf);
		wxzfRbtn = view.findViewById(R.id.wxzf);
		zfbRbtn = view.findViewById(R.id.zfb);
		zfjeText = view.findViewById(R.id.zfje);
		// zfje is concatenated exactly as given, so a null argument shows "¥null" and no number
		// formatting is applied.
		zfjeText.setText("¥" + zfje);

		// All four views share one listener, so the caller has to tell them apart by v.getId().
		qrzfBtn.setOnClickListener(clickListener);
		xjzfRbtn.setOnClickListener(clickListener);
		wxzfRbtn.setOnClickListener(clickListener);
		zfbRbtn.setOnClickListener(clickListener);

		// 设置弹出窗体外部可点击
		this.setOutsideTouchable(true);

		// view添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Both values are measured from the top of the root view, because the listener is
				// attached to that view. With the panel top at 200, a release at y=50 dismisses
				// the popup and one at y=300 does not.
				int height = view.findViewById(R.id.zffs_pop).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root, whether or not it
				// leads to a dismiss.
				return true;
			}
		});
		
		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置动画
		this.setAnimationStyle(R.style.zffs_anim);

	}

}
