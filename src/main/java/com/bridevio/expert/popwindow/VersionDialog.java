/*
 * A dialog that guides a version update through three panels: a prompt to download, a progress
 * view while downloading, and an install prompt. The owner switches panels with setDownUI,
 * setDowningUI and setDownedUI, pushes progress with setProgressNum, and receives every button
 * press through a VersionDialogCallback. setCallback must be called before any button is pressed
 * or the dialog is dismissed, because onClick and dismiss call mCallback without checking it.
 */
package com.bridevio.expert.popwindow;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.data.Version;

/**
 * The title and content panels stay visible throughout, and only the download, downloading and
 * install panels are toggled.
 */
public class VersionDialog extends BaseDialog implements View.OnClickListener {

	Button vDownBtn, vCancelBtn, vCancelDownBtn, vInstallBtn,
			vCancelInstallBtn;

	TextView vTitle, vVersionName, vUpdateContent, vDownTitle,
			vUpdateComplete;

	ProgressBar vDownProgress;


	RelativeLayout titleLayer, contentLayer, downLayer, downingLayer,
			installLayer;

	Context context;

	/**
	 * This receives all button presses and the dismiss notification, and it is null until
	 * setCallback is called.
	 */
	VersionDialogCallback mCallback;

	public void setCallback(VersionDialogCallback callback) {
		this.mCallback = callback;
	}

	public VersionDialog(Context context) {
		super(context);
		this.context = context;
		InitUI();
	}

	/**
	 * This runs from the constructor, so every view field is set before any public method can be
	 * called on the dialog.
	 */
	private void InitUI() {

		View v = this.getLayoutInflater().inflate(R.layout.dialog_version, null);

		// Wrap-content parameters size the added view to its content rather than stretching it to
		// the dialog window.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		titleLayer = (RelativeLayout) v
				.findViewById(R.id.version_update_title_layer);
		contentLayer = (RelativeLayout) v
				.findViewById(R.id.version_update_content_layer);

		downLayer = (RelativeLayout) v
				.findViewById(R.id.version_update_to_down_layer);
		downingLayer = (RelativeLayout) v
				.findViewById(R.id.version_update_down_layer);
		installLayer = (RelativeLayout) v
				.findViewById(R.id.version_update_install_layer);

		vTitle = (TextView) v.findViewById(R.id.version_update_title);
		vVersionName = (TextView) v.findViewById(R.id.version_name);
		vUpdateContent = (TextView) v.findViewById(R.id.version_update_content);

		vDownTitle = (TextView) v.findViewById(R.id.version_update_down_title);
		vDownProgress = (ProgressBar) v
				.findViewById(R.id.vesion_update_down_progress);

		vUpdateComplete = (TextView) v
				.findViewById(R.id.version_update_complete);

		vDownBtn = (Button) v.findViewById(R.id.down_btn);
		vCancelBtn = (Button) v.findViewById(R.id.cancel_btn);

		vCancelDownBtn = (Button) v.findViewById(R.id.cancel_down_btn);
		vInstallBtn = (Button) v.findViewById(R.id.install_btn);
		vCancelInstallBtn = (Button) v.findViewById(R.id.cancel_install_btn);

		// All five buttons share this dialog as their listener, and onClick tells them apart by
		// view id.
		vDownBtn.setOnClickListener(this);
		vCancelBtn.setOnClickListener(this);
		vCancelDownBtn.setOnClickListener(this);
		vInstallBtn.setOnClickListener(this);
		vCancelInstallBtn.setOnClickListener(this);

		this.addContentView(v, lp);
	}

	/**
	 * Shows only the download prompt panel. When cocaVersion is null, the name and message views
	 * keep their previous text.
	 */
	public void setDownUI(Version cocaVersion) {
		this.downLayer.setVisibility(View.VISIBLE);
		this.downingLayer.setVisibility(View.GONE);
		this.installLayer.setVisibility(View.GONE);
		if (cocaVersion != null) {
			vVersionName.setText(cocaVersion.getVersionName());
			// A non-empty message is rendered as HTML, so tags like <br> become line breaks. A
			// null or empty message is set as plain text instead, which skips HTML parsing.
			if (cocaVersion.getVersionMessage() != null
					&& !"".equals(cocaVersion.getVersionMessage())) {
				vUpdateContent.setText(Html.fromHtml(cocaVersion
						.getVersionMessage()));
			}else{
				vUpdateContent.setText(cocaVersion.getVersionMessage());
			}
		}
	}

	/**
	 * Entering the downloading state resets the bar to 0, so a repeat download does not start from
	 * an earlier percentage.
	 */
	public void setDowningUI() {
		this.downingLayer.setVisibility(View.VISIBLE);
		this.downLayer.setVisibility(View.GONE);
		this.installLayer.setVisibility(View.GONE);
		vDownProgress.setProgress(0);
	}

	public void setDownedUI() {
		this.installLayer.setVisibility(View.VISIBLE);
		this.downingLayer.setVisibility(View.GONE);
		this.downLayer.setVisibility(View.GONE);
	}

	/**
	 * The label shows the raw value with a percent sign, for example 42 becomes "42%". The bar
	 * itself is bounded by its own max from the layout.
	 */
	public void setProgressNum(int progress) {
		vDownProgress.setProgress(progress);
		vDownTitle.setText(progress + "%");
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		super.addContentView(view, params);
	}

	public static interface VersionDialogCallback {

		public void onDownBtnClick();

		public void onCancelBtnClick();

		public void onCancelDownBtnClick();

		public void onInstallBtnClick();

		public void onCancelInstallBtnClick();

		public void onChangeShowDialog();

	}

	/**
	 * Ids other than the five buttons fall through and do nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.down_btn) {
			mCallback.onDownBtnClick();
		} else if (v.getId() == R.id.cancel_btn) {
			mCallback.onCancelBtnClick();
		} else if (v.getId() == R.id.cancel_down_btn) {
			mCallback.onCancelDownBtnClick();
		} else if (v.getId() == R.id.install_btn) {
			mCallback.onInstallBtnClick();
		} else if (v.getId() == R.id.cancel_install_btn) {
			mCallback.onCancelInstallBtnClick();
		}

	}

	/**
	 * The callback is notified before the window closes, and this applies to every dismissal path
	 * that goes through dismiss().
	 */
	@Override
	public void dismiss() {
		mCallback.onChangeShowDialog();
		super.dismiss();

	}

}
