/*
 * Static helpers that build and show dialogs from layout resources and report user choices back
 * through MyDialogInterface or by finishing the calling Activity. Every custom dialog except the
 * loading one uses the translucent style: it is filled from its layout, shown, and then wired to
 * buttons that cancel it, inside a try whose exceptions are caught and ignored. The two
 * AlertDialog variants give a fixed title and one confirm button. Methods cast the Context to
 * Activity when they finish it or set its result, and the input dialog casts it to
 * MyDialogInterface, so callers must pass a matching Context.
 */
package com.bridevio.expert.tool.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevio.expert.R;
import com.bridevio.expert.service.CodeMethods;

public class LoadDialog {

	// 加载窗口
	public static Dialog createLoadingDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent; only the rlt_progress_loading subtree becomes the dialog
		// content, sized to fill the dialog.
		View v = inflater.inflate(R.layout.tool_loading, null);
		RelativeLayout rlt_progress_loading = (RelativeLayout) v.findViewById(R.id.rlt_progress_loading);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.line_progress_loading);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// Cancelable, so a back press dismisses it; it is returned unshown, and the caller shows
		// and dismisses it.
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(rlt_progress_loading, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}

	// 输入框对话框
	public static void DialogControl(final Context mcContext, final String hint, String title, boolean type) {
		// The cast runs outside the try, so a Context that doesn't implement MyDialogInterface
		// throws ClassCastException to the caller instead of being swallowed.
		final MyDialogInterface myDialog = (MyDialogInterface) mcContext;
		try {
			final Dialog dialogControl = new Dialog(mcContext, R.style.translucent);
			dialogControl.setContentView(R.layout.dialog_withdrawal);
			LinearLayout lla_cancel = (LinearLayout) dialogControl.findViewById(R.id.lla_cancel);
			TextView tv_title = (TextView) dialogControl.findViewById(R.id.tv_title);
			final EditText edt_withdrawal = (EditText) dialogControl.findViewById(R.id.edt_withdrawal);
			Button btn_determine = (Button) dialogControl.findViewById(R.id.btn_determine);
			Button btn_cancel = (Button) dialogControl.findViewById(R.id.btn_cancel);
			edt_withdrawal.setHint(hint);
			tv_title.setText(title);
			// type true hides the lla_cancel container.
			if (type) {
				lla_cancel.setVisibility(View.GONE);
			}
			dialogControl.show();
			// 确定
			btn_determine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Empty input shows the hint text as a toast and keeps the dialog open;
					// whitespace alone counts as input.
					if (edt_withdrawal.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(mcContext, hint, 4000).show();
					} else {
						// Hides the keyboard before cancelling so it doesn't stay up over the
						// calling screen, then hands the text to the Context's setWithdrawal.
						InputMethodManager imm = (InputMethodManager) mcContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edt_withdrawal.getWindowToken(), 0);
						myDialog.setWithdrawal(edt_withdrawal.getText().toString());
						dialogControl.cancel();
					}
				}
			});
			// 取消
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) mcContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edt_withdrawal.getWindowToken(), 0);
					dialogControl.cancel();
				}
			});
		} catch (Exception e) {
		}
	}

	// 显示二维码
	public static void DialogCode(final Context mcContext, String url, String nane, String stores_environment, String stores_attitude, String stores_technology) {
		try {
			// The bitmap is built from url before any view work; if that throws, the catch below
			// ignores it and no dialog appears.
			Bitmap bitmap = CodeMethods.createImage(mcContext, url);
			final Dialog dialogControl = new Dialog(mcContext, R.style.translucent);
			dialogControl.setContentView(R.layout.dialog_code);
			ImageView im_close = (ImageView) dialogControl.findViewById(R.id.im_close);
			ImageView im_code = (ImageView) dialogControl.findViewById(R.id.im_code);
			TextView tv_name = (TextView) dialogControl.findViewById(R.id.tv_name);
			TextView tv_environment = (TextView) dialogControl.findViewById(R.id.tv_environment);
			TextView tv_attitude = (TextView) dialogControl.findViewById(R.id.tv_attitude);
			TextView tv_technology = (TextView) dialogControl.findViewById(R.id.tv_technology);
			tv_name.setText(nane);
			// Each value is shown after a fixed label followed by two spaces.
			tv_environment.setText("环境  " + stores_environment);
			tv_attitude.setText("态度  " + stores_attitude);
			tv_technology.setText("技术  " + stores_technology);
			im_code.setImageBitmap(bitmap);
			dialogControl.show();
			// 取消
			im_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogControl.cancel();
				}
			});
		} catch (Exception e) {
		}
	}

	// 跳转认证
	public static void DialogCertification(final Context mcContext, MyDialogInterface mydialog, String title, String btnName, boolean type) {
		// Unlike DialogControl, this takes the callback as a parameter, so the Context itself need
		// not implement MyDialogInterface.
		final MyDialogInterface myDialog = mydialog;
		try {
			final Dialog dialogControl = new Dialog(mcContext, R.style.translucent);
			dialogControl.setContentView(R.layout.dialog_certification);
			LinearLayout lla_cancel = (LinearLayout) dialogControl.findViewById(R.id.lla_cancel);
			TextView tv_title = (TextView) dialogControl.findViewById(R.id.tv_title);
			Button btn_determine = (Button) dialogControl.findViewById(R.id.btn_determine);
			btn_determine.setText(btnName);
			Button btn_cancel = (Button) dialogControl.findViewById(R.id.btn_cancel);
			tv_title.setText(title);
			if (type) {
				lla_cancel.setVisibility(View.GONE);
			}
			dialogControl.show();
			// 确定
			btn_determine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The callback gets the original Context, and then the dialog closes.
					myDialog.setactivity(mcContext);
					dialogControl.cancel();
				}
			});
			// 取消
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogControl.cancel();
				}
			});
		} catch (Exception e) {
		}
	}

	// 单一确定按钮
	public static void DialogDetermine(final Context mcContext, String title, String btnName, final boolean type) {
		try {
			final Dialog dialogControl = new Dialog(mcContext, R.style.translucent);
			dialogControl.setContentView(R.layout.dialog_determine);
			TextView tv_title = (TextView) dialogControl.findViewById(R.id.tv_title);
			Button btn_determine = (Button) dialogControl.findViewById(R.id.btn_determine);
			btn_determine.setText(btnName);
			tv_title.setText(title);
			dialogControl.show();
			// 确定
			btn_determine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialogControl.cancel();
					// When type is true the Context must be an Activity; it is finished after the
					// dialog closes.
					if (type) {
						((Activity) mcContext).finish();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	// 过期提示（不可取消）
	public static void DialogOverdue(final Context mcContext, String title, String btnName, final boolean type) {
		try {
			final Dialog dialogControl = new Dialog(mcContext, R.style.translucent);
			// Reuses the dialog_determine layout. Unlike DialogDetermine, back presses and outside
			// touches cannot close it, so the button is the only way out.
			dialogControl.setContentView(R.layout.dialog_determine);
			TextView tv_title = (TextView) dialogControl.findViewById(R.id.tv_title);
			Button btn_determine = (Button) dialogControl.findViewById(R.id.btn_determine);
			btn_determine.setText(btnName);
			tv_title.setText(title);
			dialogControl.setCanceledOnTouchOutside(false);
			dialogControl.setCancelable(false);
			dialogControl.show();
			// 确定
			btn_determine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialogControl.cancel();
					if (type) {
						((Activity) mcContext).finish();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	// 提示对话框
	public static void Dialog(final Context context, String name, final boolean type) {
		// Title and button text are fixed, and name becomes the message. A back press can dismiss
		// the dialog without running the button's finish logic.
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);

		dlg.setMessage(name);
		dlg.setTitle("提示");
		dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (type) {
					((Activity) context).finish();
				}
			}
		});
		dlg.create().show();
	}

	public static void Dialog(final Context context, String name, final boolean type, final int resultCode) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);

		dlg.setMessage(name);
		// Not cancelable, so the dialog can only be closed through the button, which sets the
		// result.
		dlg.setCancelable(false);
		dlg.setTitle("提示");
		dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// setResult is always called with resultCode, whether or not type then finishes
				// the Activity.
				dialog.dismiss();
				((Activity) context).setResult(resultCode);
				if (type) {
					((Activity) context).finish();
				}
			}
		});
		dlg.create().show();
	}

	// 提供接口
	public interface MyDialogInterface {
		/**
		 * Receives the non-empty text entered in DialogControl.
		 */
		public void setWithdrawal(String withdrawal);// 输入内容
		/**
		 * Called when the certification dialog's confirm button is pressed, with the Context the
		 * dialog was built on.
		 */
		public void setactivity(Context context);// 跳转认证
		
	}
}
