/*
 * Lets the user pick a bank from a list fetched from the server, and stores the choice for the
 * screen that opened it. RequestData fetches the list once and fills bankData. Only after that
 * does it create the adapter, so filterData, which runs on every edit of the search box, ignores
 * input until the list has arrived. A tap writes the bank's name and code into the shared "expert"
 * FieldHolds store and closes the screen, so callers read the selection from storage rather than
 * from a result Intent.
 */
package com.bridevio.expert.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevio.expert.R;
import com.bridevio.expert.list.baseAdapter.BankBase;
import com.bridevio.expert.list.data.BankData;
import com.bridevio.expert.sortlistview.CharacterParser;
import com.bridevio.expert.sortlistview.ClearEditText;
import com.bridevio.expert.sortlistview.PinyinComparator_Address;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.list_address)
	ListView listView;
	BankData mBank;
	/**
	 * Full, unfiltered list as received; filterData reads it but never changes it, which is why
	 * clearing the search restores every entry.
	 */
	List<BankData> bankData = new ArrayList<BankData>();
	BankBase bankBa;
	@ViewInject(R.id.filter_edit)
	ClearEditText mClearEditText;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator_Address pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank);
		Util = new FieldHolds(this, "expert");
		// Injection fills the @ViewInject fields that Initialize uses, so it must run before
		// Initialize.
		ViewUtils.inject(this);
		Initialize();
	}

	private void Initialize() {
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("选择银行");
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator_Address();
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// "bankName" gets the display name and "banktype" gets the bank_code.
				Util.saveString("bankName",
						((BankData) bankBa.getItem(position)).getName());
				Util.saveString("banktype",
						((BankData) bankBa.getItem(position)).getBank_code());
				finish();
			}
		});
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		RequestData();
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// No adapter exists until RequestData succeeds, so text typed earlier is dropped here and
		// applied again once the data arrives.
		if (bankBa == null) {
			return;
		}
		List<BankData> filterDateList = new ArrayList<BankData>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = bankData;
		} else {
			filterDateList.clear();
			// A bank matches if the filter occurs anywhere in its name, or if CharacterParser's
			// getSelling form of the name starts with it. Both tests are case-sensitive; for
			// example, a filter of "工" keeps any name containing that character.
			for (BankData sortModel : bankData) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		if(!filterStr.equalsIgnoreCase("")){
			// Only filtered results are sorted with PinyinComparator_Address; an empty filter
			// passes bankData unsorted, in the order it was received.
			Collections.sort(filterDateList, pinyinComparator);
			bankBa.updateListView(filterDateList);
		} else {
			bankBa.updateListView(bankData);
		}
	}

	private void RequestData() {
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.BankList;
		mBank = new BankData();
		HttpGet.setData(this, Url, new HttpGet.HttpgetData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				try {
					JSONArray arr =new JSONArray(data);
					// Each element must be an object with bank_code and bank_name. A missing key
					// throws, which leaves the earlier entries in bankData and sets no adapter.
					for (int i = 0; i < arr.length(); i++) {
						
						JSONObject temp =(JSONObject)arr.get(i);
						BankData mBank=new BankData();
						
						mBank.setBank_code(temp.getString("bank_code"));
						mBank.setName(temp.getString("bank_name"));
						mBank.setSortLetters(setTLetters(temp.getString("bank_name")));
						
						bankData.add(mBank);
					}
					bankBa = new BankBase(BankActivity.this, bankData);
					listView.setAdapter(bankBa);
					// Applies whatever was typed while the request was loading.
					filterData(mClearEditText.getText().toString());
				} catch (JSONException e) {
					System.out.println("------异常-----" + e);
				}
			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				ShowToast(data);
			}

			@Override
			public void setNotLogged() {
				loadingDialog.cancel();
			}
		});
	}

	/**
	 * 根据名称的拼音首字母得到排序字母
	 * 
	 * @param name
	 * @return
	 */
	private String setTLetters(String name) {
		// 汉字转换成拼音
		CharacterParser characterParser = CharacterParser.getInstance();
		// The sort letter is the uppercased first character of getSelling's result if it is A–Z,
		// otherwise "#". A result starting with "b" gives "B", and one starting with "1" gives
		// "#". An empty result makes substring throw.
		String pinyin = characterParser.getSelling(name);
		String sortString = pinyin.substring(0, 1).toUpperCase();
		String sortLetters;
		// 正则表达式，判断首字母是否是英文字母
		if (sortString.matches("[A-Z]")) {
			sortLetters = sortString.toUpperCase();
		} else {
			sortLetters = "#";
		}
		return sortLetters;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgV_title_return:
			this.finish();
			break;

		default:
			break;
		}
	}
}
