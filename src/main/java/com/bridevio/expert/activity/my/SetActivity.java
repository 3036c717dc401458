/*
 * Settings screen that opens the account, help and recommendation screens, signs the user out, and
 * checks for and installs a newer APK. On creation it posts to the update endpoint, and the parsed
 * reply is stored in version. That reply is relayed through handler to checkVersion, which
 * compares it with the installed versionCode and sets isUpdate and the badge. Tapping the version
 * row when isUpdate is true opens VersionDialog through showDialogHandler. The dialog callbacks
 * start a background thread that streams the APK to external storage, sharing the progress and
 * interceptFlag fields with it, and then hand the file to the package installer.
 */
package com.bridevio.expert.activity.my;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevio.expert.R;
import com.bridevio.expert.activity.BaseActivity;
import com.bridevio.expert.list.data.Version;
import com.bridevio.expert.observer.Session;
import com.bridevio.expert.observer.SessionInfo;
import com.bridevio.expert.popwindow.VersionDialog;
import com.bridevio.expert.service.CommonUtil;
import com.bridevio.expert.service.UpdateVersionService;
import com.bridevio.expert.tool.http.service.HttpGet;
import com.bridevio.expert.tool.http.service.HttpPost;
import com.bridevio.expert.tool.http.service.HttpUrl;
import com.bridevio.expert.tool.sql.FieldHolds;
import com.bridevio.expert.tool.view.LoadDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.util.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class SetActivity extends BaseActivity implements View.OnClickListener,
		Observer,VersionDialog.VersionDialogCallback{
	@ViewInject(R.id.btn_exitlogin)
	Button btn_exitlogin;
	@ViewInject(R.id.rla_master)
	RelativeLayout rla_master;
	@ViewInject(R.id.rla_quickly)
	RelativeLayout rla_quickly;
	@ViewInject(R.id.rla_reward)
	RelativeLayout rla_reward;
	@ViewInject(R.id.rla_instructions)
	RelativeLayout rla_instructions;
	@ViewInject(R.id.rla_about)
	RelativeLayout rla_about;
	@ViewInject(R.id.tv_setphone)
	TextView tv_setphone;
	@ViewInject(R.id.rla_modify_withdrawal)
	RelativeLayout rla_modify_withdrawal;
	@ViewInject(R.id.rla_modify_phone)
	RelativeLayout rla_modify_phone;
	@ViewInject(R.id.rla_modify_password)
	RelativeLayout rla_modify_password;
	@ViewInject(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewInject(R.id.imgV_title_return)
	ImageView imgV_title_return;
	@ViewInject(R.id.rla_version)
	RelativeLayout rla_version;
	@ViewInject(R.id.tv_version)
	TextView tv_version;
	@ViewInject(R.id.im_version)
	ImageView im_version;
	@ViewInject(R.id.tv_versionName)
	TextView tv_versionName;
	/**
	 * Holds the bound phone number. It stays empty while the stored number is empty or starts with
	 * "000", and onClick reads it to choose between binding a new number and changing the old one.
	 */
	String old_phone="";
	/**
	 * 下载保存路径
	 */
	String saveFileName = "/Bridevio_Mall/Bridevio_Mall.apk";
	
	/**
	 * 服务端 新版信息提取
	 */
	String version_code = "";
	String version_content = "";
	String apk_url = "";
	VersionDialog versionDialog;
	private CommonUtil commonUtil;
	private Thread downLoadThread;
	/**
	 * Percentage written by the download thread and read on the main thread by showDialogHandler
	 * on each DOWN_UPDATE.
	 */
	private int progress;
	
	private boolean isShowDialog = false;
	/**
	 * Set by onCancelDownBtnClick and checked after each chunk is written; onDownBtnClick clears
	 * it before a new download starts.
	 */
	private boolean interceptFlag=false;
	
	UpdateVersionService updateVersionService;
	/**
	 * Null until the update reply parses, and checkVersion does nothing while it is null; the
	 * download thread reads its path.
	 */
	Version version;//升级版本对象

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_set);
        // Util must exist before Initialize reads "phone_mob" from it.
        Util = new FieldHolds(this, "expert");
		ViewUtils.inject(this);
		Initialize();
		
		// Lets update() close this screen on session action 10; onDestroy removes the observer so
		// Session keeps no reference to a finished activity.
		Session.getinstance().addObserver(this);
	}


	protected void onDestroy() {
		Session.getinstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ModifyPhoneActivity answers RESULT_OK once it has bound and stored a number.
		if (resultCode == RESULT_OK) {
			// Re-reads the stored number so the next tap on the phone row takes the change-number
			// path.
			old_phone = Util.getString("phone_mob", "");
			tv_setphone.setText("修改手机号码");
		}
	}

	private void Initialize(){	
		imgV_title_return.setOnClickListener(this);
		imgV_title_return.setVisibility(View.VISIBLE);
		tv_title_name.setText("设置");
		
		rla_modify_phone.setOnClickListener(this);
		rla_modify_password.setOnClickListener(this);
		rla_about.setOnClickListener(this);
		rla_modify_withdrawal.setOnClickListener(this);
		rla_instructions.setOnClickListener(this);
		rla_reward.setOnClickListener(this);
		rla_master.setOnClickListener(this);
		rla_quickly.setOnClickListener(this);
		btn_exitlogin.setOnClickListener(this);
		rla_version.setOnClickListener(this);
		
		String phone_mob=Util.getString("phone_mob", "");
		if (phone_mob.equalsIgnoreCase("")) {
			tv_setphone.setText("未定手机号");
		} else if (phone_mob.substring(0, 3).equals("000")) {
			tv_setphone.setText("未定手机号");
		} else {
			old_phone=Util.getString("phone_mob", "");
			tv_setphone.setText("修改手机号码");
		}
		
		commonUtil = new CommonUtil(this);
		versionDialog = new VersionDialog(this);
		versionDialog.setCallback(this);
		
		// Starts the asynchronous check; until its reply sets isUpdate, the version row only shows
		// the up-to-date toast.
		getCocaVersion();
	}
	
	private void ExitLogout(){
		loadingDialog = LoadDialog.createLoadingDialog(this);
		loadingDialog.show();

	
		String Url = HttpUrl.HTTP_SERVER + HttpUrl.ExitLogout;
		HttpGet.setData(this, Url, new HttpGet.HttpgetData() {

			@Override
			public void sethttpData(String data) {
				loadingDialog.cancel();
				// Returns result code 2 to the launching activity and finishes; the saved password
				// is then blanked.
				setResult(2);
				finish();
				Util.saveString("password", "");

			}

			@Override
			public void setFailure(String data) {
				loadingDialog.cancel();
				
				LoadDialog.Dialog(SetActivity.this, data, false);
				
			}
			@Override
			public void setNotLogged() {
				// A not-logged-in reply only closes the spinner and leaves this screen open.
				loadingDialog.cancel();
			}
		});
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			UpdateVersionService.MyBinder binder = (UpdateVersionService.MyBinder) service;
			updateVersionService = binder.getService();
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Messages come from sendToHandler; what 2, the same value as DOWN_UPDATE that
			// getCocaVersion sends after parsing, runs checkVersion on the main thread, and any
			// other code is ignored.
			switch (msg.what) {
			case 2: //成功
				checkVersion();
				break;
			default:
				break;
			}
		}
	};
	
	private void showVersionDialog() {
		// Posts rather than calling directly, so the dialog is always built by showDialogHandler
		// on the main looper.
		showDialogHandler.sendEmptyMessage(TO_DOWN_VERSION);
	}
	/**
	 * Message codes for showDialogHandler; DOWN_UPDATE is also reused as the success code sent to
	 * handler.
	 */
	public static final int TO_DOWN_VERSION = 1;
	public static final int DOWN_UPDATE = 2;
	public static final int DOWN_OVER = 3;
	public static final int DOWN_INTERNET_ERROR = 4;
	
	private boolean isUpdate=false;


	@Override
	public void onClick(View v) {
		Bundle bd;
		
		switch (v.getId()) {
		// 正文区
		case R.id.rla_modify_phone:// 修改手机号

			// Empty old_phone opens ModifyPhoneActivity in "new" mode, and a number not starting
			// with "000" opens OldNumberActivity with it; a "000" number does nothing.
			if (old_phone.equals("")) {
				bd = new Bundle();
				bd.putString("type", "new");
				gotoActivityWithDataForResult(this, ModifyPhoneActivity.class,
						bd, 1, false);
			} else if (!old_phone.substring(0, 3).equals("000")) {
				bd = new Bundle();
				bd.putString("old_phone", old_phone); // 手机号码
				gotoActivityWithDataForResult(this, OldNumberActivity.class, bd,
						1, false);
			}

			break;
		case R.id.rla_modify_password:// 修改密码
			bd = new Bundle();
			bd.putString("title", "修改密码");
			gotoActivityWithDataForResult(this, ModifyPasswordActivity.class,
					bd, 1, false);
			break;
		case R.id.rla_modify_withdrawal:// 提现密码
			gotoActivity(this, WithdrawalValidationActivity.class, false);

			break;
		case R.id.rla_version:// 版本更新
			// isUpdate is true only after checkVersion finds a higher server code.
			if (isUpdate) {//有新版本可以更新
				showVersionDialog();//显示升级弹框
			}else {
				Toast.makeText(this, "已经是最新版本了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rla_instructions:// 使用说明
			gotoActivity(this, InstructionsActivity.class, false);
			break;
		case R.id.rla_reward:// 奖励
			gotoActivity(this, RewardActivity.class, false);
			break;
		case R.id.rla_master:// 推荐安装枫车师傅
			bd = new Bundle();
			bd.putString("title", "推荐安装枫车师傅");
			bd.putString("introduce", "推荐你的同事扫描二维码下载枫车师傅 APP");
			bd.putString("type", "1"); // 枫车师傅
			bd.putString("name", "枫车师傅");
			bd.putString("content", "专业培训，提升技能；获取好评，报单有奖！");
			bd.putInt("icon", R.drawable.ic_launcher);
			bd.putString("rul", "http://www.app-vendor.example/index.php?act=fc_tech_app_release");
			// Both recommendation rows open RecommendMasterActivity with the same keys, differing
			// only in type "1" or "2", the texts, the icon and "rul".
			gotoActivityWithDataForResult(this, RecommendMasterActivity.class, bd, 1, false);
		
			break;
		case R.id.rla_quickly:// 推荐安装枫车快手
			bd = new Bundle();
			bd.putString("title", "推荐安装枫车快手");
			bd.putString("introduce", "推荐车主扫描二维码下载枫车快手 APP");
			bd.putString("type", "2"); // 枫车快手
			bd.putString("name", "枫车快手");
			bd.putString("content", "枫车快手，汽车后市场服务集成商！");
			bd.putInt("icon", R.drawable.car_logo);
			bd.putString("rul", "http://www.app-vendor.example/index.php?act=fc_app_release");
			gotoActivityWithDataForResult(this, RecommendMasterActivity.class, bd, 1, false);
			
			break;
		case R.id.rla_about:// 关于
			gotoActivity(this, AboutMyActivity.class, false);
			break;
		case R.id.btn_exitlogin:// 退出登录
			ExitLogout();
			break;
		case R.id.imgV_title_return:
			finish();
			break;
		}
	}

	/*版本更新检查前端到成功之后*/
	private void checkVersion(){
		try {
			if (version!=null) {
				int currentVersionCode = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
				String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
				
				System.out.println("------版本------currentVersionCode="+currentVersionCode+"------version.getVersion()"+version.getVersion());
				
				// For example, installed versionCode 12 and server level 13 give 12 < 13, so the
				// badge shows and isUpdate becomes true; an equal or lower level hides it. Both
				// branches show the installed versionName.
				if (currentVersionCode<version.getVersion()) {//有新版本 设置更新状态
					im_version.setVisibility(View.VISIBLE);
					tv_versionName.setText(versionName);
					isUpdate=true;
				}else {
					tv_versionName.setText(versionName);
					im_version.setVisibility(View.GONE);
					isUpdate=false;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data); // 调用父类方法
		// Every notification from Session is cast to SessionInfo; action 10 closes this screen.
		SessionInfo info = (SessionInfo) data; // 强制转换成 用户信息 info

		if (info.getAction() == 10) {
			finish();
		}
	}
	
	/**
	 * 检查版本
	 */
	private void getCocaVersion() {
        String Url = HttpUrl.HTTP_SERVER + HttpUrl.CheckUpdate;
        RequestParams params = new RequestParams();
        HttpPost.getPostToken(this, Url, params,new HttpPost.HttpPostData() {
           
			@Override
            public void sethttpData(String data) {
                try {
                	System.out.println();
        			// The reply must carry "download", "level" and "description". A missing key or
        			// a non-integer level throws into the catch, so no version is built and the
        			// row keeps its last state.
        			JSONObject json = new JSONObject(data);
		 			apk_url=json.getString("download");
		 			version_code=json.getString("level");
		 			version_content=json.getString("description");
		 			
		 			if (apk_url != null) {
		 				
		 				version = new Version();
						version.setVersion(Integer.parseInt(version_code));//升级包版本号
		 				version.setVersionMessage(version_content);
						version.setVersionName(json.optString("version_name"));
						version.setDownLoadPath(apk_url);
						
						// DOWN_UPDATE equals 2, the value handler maps to checkVersion, so the
						// comparison runs on the main thread.
						sendToHandler(DOWN_UPDATE, "");
		 				
					}else {
						sendToHandler(0, "");
					}
		 			
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

            @Override
            public void setFailure(String data) {
            	System.out.println();
        		
            }

        });
	}
	
	/**
	 * 
	 * 功    能：发送数据 到主线程
	 */
	public void sendToHandler(int what,String msg){
		// Goes through handler, so only what 2 has an effect there.
		Message message = handler.obtainMessage();
		message.obj = msg;
		message.what=what;
		handler.sendMessage(message);
	}
	
	/*升级弹框*/
	@Override
	public void onDownBtnClick() {
		try {
			//判断SD卡是否存在
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				isShowDialog=false;
				// Clears a cancel left from an earlier attempt; without this, the loop would stop
				// after its first chunk.
				interceptFlag=false;
				
				versionDialog.setDowningUI();
				
				// A new thread is started on each tap, and it talks to this activity only through
				// progress, interceptFlag and showDialogHandler.
				downLoadThread = new Thread(mdownApkRunnable);
				downLoadThread.start();
			}else{
				Toast.makeText(this, "没有找到SD卡，请检查存储设备是否正常", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	@Override
	public void onCancelBtnClick() {
		isShowDialog=false;
		versionDialog.dismiss();
	}
	
	@Override
	public void onCancelDownBtnClick() {
		try {
			isShowDialog=false;
			versionDialog.dismiss();
			// The flag stops the loop only at the end of its current iteration, and the partial
			// file stays on disk.
			interceptFlag=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onInstallBtnClick() {
		isShowDialog=false;
		versionDialog.dismiss();
		try {
			// This must match the path the download thread wrote; if the file is missing, the
			// dialog just closes.
			File apkfile = new File(commonUtil.getSDCardPath()+saveFileName);
			if (apkfile.exists()) {
				Intent i = new Intent(Intent.ACTION_VIEW);  
	            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	            i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");  
	            startActivity(i); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onCancelInstallBtnClick() {
		isShowDialog=false;
		versionDialog.dismiss();
	}
	
	@Override
	public void onChangeShowDialog() {
		isShowDialog=false;
	}
	
	/**
     * 下载新版本  
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
            	
            	URL url = new URL(version.getDownLoadPath());
            	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            	conn.connect();
            	int length = conn.getContentLength();
            	InputStream is = conn.getInputStream() ;

            	File file = new File(commonUtil.getSDCardPath()
                        + "/Bridevio_Mall/");
                // mkdir creates only the last directory level, so getSDCardPath() must already
                // exist.
                if (!file.exists()) {
                    file.mkdir();
                }

                File ApkFile = new File(commonUtil.getSDCardPath(), saveFileName);
                FileOutputStream fos = new FileOutputStream(ApkFile);

                int count = 0;
                byte[] buf = new byte[1024];

                do {
                    int numread = is.read(buf);
                    count += numread;
                    // Progress is the share of the content length read so far; for example, 262144
                    // of 524288 bytes gives 50.
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    showDialogHandler.sendEmptyMessage(DOWN_UPDATE);
                    // When read returns 0 or less, the loop posts DOWN_OVER and stops without
                    // writing, which switches the dialog to its install state.
                    if(numread <= 0){
                          //下载完成通知安装
                    	showDialogHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                }while(!interceptFlag);//点击取消就停止下载.

                fos.close();
                is.close();
            } catch(Exception e){
                
            	e.printStackTrace();
            	// On any failure, the cancel path dismisses the dialog and sets interceptFlag, and
            	// then the network-error toast is posted.
            	onCancelDownBtnClick();
            	
            	showDialogHandler.sendEmptyMessage(DOWN_INTERNET_ERROR);
            }

        }

    };
    
	/**
	 * Created on the activity's thread, so every VersionDialog change from the download thread is
	 * applied there; unknown codes are ignored.
	 */
	Handler showDialogHandler=new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			if (msg.what==TO_DOWN_VERSION) {//显示版本信息升级
				versionDialog.setDownUI(version);
				versionDialog.show();
				
			}else if (msg.what==DOWN_UPDATE) {//更新下载进度条
				versionDialog.setProgressNum(progress);
				
			}else if (msg.what==DOWN_OVER) {
				//下载完成 提示安装
				versionDialog.setDownedUI();
				
			}else if (msg.what==DOWN_INTERNET_ERROR) {
				
				Toast.makeText(SetActivity.this, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
			
			
		};

	};

}
