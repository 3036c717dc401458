/*
 * The central table of server addresses: one base address, an upload address built from it, an
 * edition label, and one relative path per API call. Callers join HTTP_SERVER with a path. The
 * base ends with a slash and the paths have none at the start, so plain concatenation gives a
 * well-formed address. Changing the base therefore redirects every call and the upload together.
 */
package com.bridevio.expert.tool.http.service;

/**
 * The server's address and the path of each of its calls; a call's address is HTTP_SERVER + path.
 */
public class HttpUrl {

	/** The API server: this machine's replacement server on loopback. */
	public static final String HTTP_SERVER = "http://127.0.0.1:8765/";
	/** Where pictures are uploaded (HttpPost.setPostPicture). */
	public static final String UPLOAD_SERVER = HTTP_SERVER + "upload.php";
	/** This build's edition: the release build. */
	public static final String version = "正式版";

	/**
	 * Each constant holds "api/" plus its own name, and the constants are in ASCII order of name.
	 * A new call should follow both patterns.
	 */
	public static final String About = "api/About";
	public static final String AccountDetail = "api/AccountDetail";
	public static final String AddBank = "api/AddBank";
	public static final String BankList = "api/BankList";
	public static final String Bind_Wechat = "api/Bind_Wechat";
	public static final String Cancel_JoinSstore = "api/Cancel_JoinSstore";
	/**
	 * Each path is sent exactly as written, so its spelling and case must match what the server
	 * expects.
	 */
	public static final String Captcha = "api/Captcha";
	public static final String CashPassword = "api/CashPassword";
	public static final String Certificate = "api/Certificate";
	public static final String Certificate163 = "api/Certificate163";
	public static final String Certificate163_Upload = "api/Certificate163_Upload";
	public static final String CertificateApply = "api/CertificateApply";
	public static final String CheckCaptcha = "api/CheckCaptcha";
	public static final String CheckUnique = "api/CheckUnique";
	public static final String CheckUpdate = "api/CheckUpdate";
	public static final String DeclarationApply = "api/DeclarationApply";
	public static final String Dynamic = "api/Dynamic";
	public static final String EditSelfCert = "api/EditSelfCert";
	public static final String Evaluation = "api/Evaluation";
	public static final String EventAdd = "api/EventAdd";
	public static final String EventIndex = "api/EventIndex";
	public static final String EventInfo = "api/EventInfo";
	public static final String EventResult = "api/EventResult";
	public static final String ExitLogout = "api/ExitLogout";
	public static final String FindPassword = "api/FindPassword";
	public static final String Getorder = "api/Getorder";
	public static final String GetorderDetails = "api/GetorderDetails";
	public static final String Info = "api/Info";
	public static final String Instructions = "api/Instructions";
	/**
	 * Keep spellings such as Sstore as they stand, since each is part of a live path.
	 */
	public static final String JoinSstore = "api/JoinSstore";
	public static final String Login = "api/Login";
	public static final String MemberAuth = "api/MemberAuth";
	public static final String MyBank = "api/MyBank";
	public static final String NearbySstores = "api/NearbySstores";
	public static final String News = "api/News";
	public static final String NoticeList = "api/NoticeList";
	public static final String Phone = "api/Phone";
	public static final String Portrait = "api/Portrait";
	public static final String RebindPhone = "api/RebindPhone";
	public static final String RecordStaff = "api/RecordStaff";
	public static final String RedPacket_list = "api/RedPacket_list";
	public static final String Register = "api/Register";
	public static final String Reward = "api/Reward";
	public static final String School = "api/School";
	public static final String SetSead = "api/SetSead";
	public static final String Shuffling = "api/Shuffling";
	public static final String SstoreWorker = "api/SstoreWorker";
	public static final String SstoreWorkerAction = "api/SstoreWorkerAction";
	public static final String Standard = "api/Standard";
	public static final String Stores_Info = "api/Stores_Info";
	public static final String Stores_services_list = "api/Stores_services_list";
	public static final String StudySearch = "api/StudySearch";
	public static final String UpdateAddBank = "api/UpdateAddBank";
	public static final String UpdateAuth = "api/UpdateAuth";
	public static final String UpdateUser = "api/UpdateUser";
	public static final String UploadSelfCert = "api/UploadSelfCert";
	public static final String WX_login = "api/WX_login";
	/**
	 * WithdrawList, WithdrawWithdraw and withdrawIndex differ only in case or suffix. Pick the
	 * constant by its exact name.
	 */
	public static final String WithdrawList = "api/WithdrawList";
	public static final String WithdrawWithdraw = "api/WithdrawWithdraw";
	public static final String WorkAge = "api/WorkAge";
	public static final String WorkType = "api/WorkType";
	public static final String withdrawIndex = "api/withdrawIndex";
}
