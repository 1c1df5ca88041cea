/*
 * Title bar that inflates R.layout.title into itself and exposes the back image, the back text and
 * the centre title as fields. Only the two-argument constructor, which is used when inflating from
 * XML, binds those fields, so the setters here depend on the view being created that way.
 */
package com.norridex.yhglpt.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norridex.yhglpt.R;

/**
 * @ClassName: TitleView
 * @Description: 标题View
 */
public class TitleView extends RelativeLayout {

	private View mContainer;

	/**
	 * 左侧按钮图片
	 */
	public ImageView mLeftButtonIV;

	/**
	 * 左侧文字按钮
	 */
	public TextView mLeftBackTv;

	public TextView mTitleCenterTV;


	public TitleView(Context context) {
		super(context);
	}

	public TitleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 初始化视图
	 */
	private void initView(Context context, AttributeSet attrs) {
		// When inflate gets a non-null root, it attaches the layout to that root and returns it,
		// so mContainer is this view itself.
		mContainer = LayoutInflater.from(context).inflate(R.layout.title, this);

		mLeftButtonIV = mContainer.findViewById(R.id.back_img);
		mLeftBackTv = mContainer.findViewById(R.id.back_text);
		mTitleCenterTV = mContainer.findViewById(R.id.title_text);
	}

	/**
	 * 设置标题文字
	 */
	public void setTitle(CharSequence text) {
		mTitleCenterTV.setText(text);
	}

	public void setBackTitle(CharSequence text) {
		mLeftBackTv.setText(text);
	}

	/**
	 * 设置左侧按钮显示
	 */
	public void setBackImgVisibility(boolean visibility) {
		if (visibility) {
			mLeftButtonIV.setVisibility(View.VISIBLE);
		} else {
			// GONE also frees the button's space in the layout, so the neighbouring views shift,
			// unlike INVISIBLE.
			mLeftButtonIV.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题左侧按钮点击返回上一层
	 */
	public void setLeftToBack(final Activity activity) {
		// A second call replaces the earlier listener rather than adding another.
		mLeftButtonIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This goes through the activity's own back handling, so any onBackPressed
				// override in the activity still runs.
				activity.onBackPressed();
			}
		});
		// This shows the button even after an earlier setBackImgVisibility(false).
		mLeftButtonIV.setVisibility(VISIBLE);
	}
}
