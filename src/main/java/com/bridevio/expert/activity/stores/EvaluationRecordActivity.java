/*
 * Shows a store's evaluation record: counts of good, middling and bad reviews, the average score
 * drawn as up to five star images, and a paged list of reviews. Initialize wires the
 * pull-to-refresh view and the adapter, then RequestData loads page 1 behind a loading dialog.
 * Each response appends its rows to listData, passes them to the adapter and advances page. A
 * header pull resets to page 1 and clears the list, and a footer pull asks for the next page. The
 * loading flag carried through RequestData tells onLoad which refresh indicator to close.
 */
package com.bridevio.expert.activity.stores;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.baseAdapter.EvaluationRecordBase;
import com.bridevio.expert.list.data.EvaluationRecordData;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.bridevio.expert.tool.view.MyListView;
import com.bridevio.expert.tool.view.PullToRefreshView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店 评价记录 界面
 */
public class EvaluationRecordActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.list_stores)
	MyListView list_stores;
	/**
	 * Adapter over listData; it is created in Initialize before any request so that RequestData
	 * can notify it.
	 */
	public EvaluationRecordBase evaluationRecordBa;
	@ViewInject(R.id.refresh_view)
	PullToRefreshView mPullToRefreshView;
	@ViewInject(R.id.tv_five_star)
	TextView tv_five_star;
	@ViewInject(R.id.tv_four_star)
	TextView tv_four_star;
	@ViewInject(R.id.tv_three_star)
	TextView tv_three_star;
	private EvaluationRecordData mEvaluationRecord; // 评价记录数据
	@ViewInject(R.id.tv_score)
	TextView tv_score;
	@ViewInject(R.id.im_stars_a)
	ImageView im_stars_a;
	@ViewInject(R.id.im_stars_b)
	ImageView im_stars_b;
	@ViewInject(R.id.im_stars_c)
	ImageView im_stars_c;
	@ViewInject(R.id.im_stars_d)
	ImageView im_stars_d;
	@ViewInject(R.id.im_stars_e)
	ImageView im_stars_e;
	@ViewInject(R.id.tv_evaluation_several)
	TextView tv_evaluation_several;
	/**
	 * Built while the injected fields are still null, so every slot is null until Initialize
	 * refills it by id from im_id; the two arrays must list the stars in the same order.
	 */
	ImageView im_stars[] = { im_stars_a, im_stars_b, im_stars_c, im_stars_d,
			im_stars_e };
	int im_id[] = { R.id.im_stars_a, R.id.im_stars_b, R.id.im_stars_c,
			R.id.im_stars_d, R.id.im_stars_e };
	/**
	 * Rows from every page loaded since the last header pull, in arrival order; they are handed to
	 * the adapter after each append.
	 */
	List<EvaluationRecordData.Data> listData = new ArrayList<EvaluationRecordData.Data>();
	/**
	 * Next page to request: starts at 1, rises by one after each response that carries data, and
	 * goes back to 1 on a header pull.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stores_evaluationrecord);
		// Injection fills the @ViewInject fields that Initialize uses, so it has to come first.
		ViewUtils.inject(this);
		Util = new FieldHolds(this, "expert");
		Initialize();
	}

	private void Initialize() {
		mEvaluationRecord = new EvaluationRecordData();
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("评价记录");
		mPullToRefreshView.setType(false);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		evaluationRecordBa = new EvaluationRecordBase(this);
		list_stores.setAdapter(evaluationRecordBa);

		// 星级图片在数组初始化时尚未注入，这里重新获取
		for (int i = 0; i < im_stars.length; i++) {
			im_stars[i] = (ImageView) findViewById(im_id[i]);
		}
		RequestData(true, 0);
	}

	/**
	 * 获取评价记录
	 */
	private void RequestData(final boolean type, final int loading) {
		// type true clears the list before fetching. loading is 0 for the first load, 1 for a
		// header pull and 2 for a footer pull, and only 0 shows the dialog.
		loadingDialog = LoadDialog.createLoadingDialog(this);
		if (loading == 0) {
			loadingDialog.show();
		}
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.Evaluation;
		System.out.println("------Url----" + Url);
		if (type) {
			listData.clear();
			evaluationRecordBa.notifyDataSetChanged();
		}
		RequestParams params = new RequestParams();
		params.put("field", "*");
		params.put("page", page + "");
		System.out.println("----params----" + params);
		HttpGet.getParamsToken(Url, EvaluationRecordActivity.this, params,
				new HttpGet.HttpgetData() {
					@Override
					public void sethttpData(String data) {
						loadingDialog.cancel();
						System.out.println("-------报单数据------" + data);
						try {
							Gson gson = new Gson();
							mEvaluationRecord = gson.fromJson(data,
									EvaluationRecordData.class);
							// A response without data leaves page unchanged, so the next footer
							// pull asks for the same page again.
							if (mEvaluationRecord.getData() != null) {
								listData.addAll(mEvaluationRecord.getData());
								evaluationRecordBa.setListData(listData);
								evaluationRecordBa.notifyDataSetChanged();
								page++;
							}
							tv_five_star.setText("好评: "
									+ mEvaluationRecord.getGood_comment());
							tv_four_star.setText("中评: "
									+ mEvaluationRecord.getGeneral_comment());
							tv_three_star.setText("差评: "
									+ mEvaluationRecord.getBad_comment());
							tv_score.setText(mEvaluationRecord.getAverage());
							tv_evaluation_several.setText(mEvaluationRecord
									.getCount());

							double quantity = Double
									.parseDouble(mEvaluationRecord.getAverage()); // 评价星级几颗
							// Lights star i for every i below the average, so a fractional average
							// rounds up: "3.5" lights indices 0 to 3, four stars. A non-numeric
							// average makes parseDouble throw into the catch below.
							for (int i = 0; i < quantity; i++) {
								im_stars[i].setImageResource(R.drawable.evaluation_stars_open);
								im_stars[i].invalidate();
							}
							onLoad(loading);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void setFailure(String data) {
						loadingDialog.cancel();
						ShowToast(data);
						onLoad(loading);
					}

					@Override
					public void setNotLogged() {
						loadingDialog.cancel();
						onLoad(loading);
					}
				});
	}

	/**
	 * Closes the indicator that started the request; 0, the first load, has none to close.
	 */
	private void onLoad(int loading) {
		if (loading == 1) {
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (loading == 2) {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restart from page 1; RequestData(true, …) also clears the rows already shown.
		page = 1;
		RequestData(true, 1);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Keeps page and the loaded rows, so the reply is appended below them.
		RequestData(false, 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return: // 返回
			finish();
			break;
		default:
			break;
		}
	}
}
