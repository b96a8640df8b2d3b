/*
 * Builds every server endpoint as a static string. server is read first, then the two base paths
 * are appended to it, and each endpoint appends its own name to one of those bases. Account,
 * device and update endpoints sit under base_url, while banner, goods, order and payment endpoints
 * sit under order_base_url. All values are computed once, in declaration order, when the class is
 * first loaded, so the system property must be set before then to take effect.
 */
package com.example.administrator.baikangxing.config;

/**
 * All fields are public and non-final, but each endpoint copies its base string at class load.
 * Reassigning server or base_url afterwards therefore changes no endpoint that was already built.
 */
public class Url {
    //服务器地址，系统属性baikangxing.server可指向另一台服务器（如本机的替身服务器）
    public static String server = System.getProperty("baikangxing.server", "http://203.0.113.10:9000/");
    /**
     * Plain concatenation adds no separator, so server must end with a slash. A server value of X/
     * gives X/bkServer/, and an endpoint such as login_url then becomes X/bkServer/Login. Without
     * the trailing slash, bkServer/ would be joined straight onto the last part of the server
     * value.
     */
    public static String base_url = server + "bkServer/";
    /**
     * Built the same way as base_url but under bkOrder/, so confirmOrder, for example, becomes
     * X/bkOrder/ConfirmOrder. This line must stay below the server declaration, because Java
     * rejects a simple-name forward reference to a static field in an initializer.
     */
    public static String order_base_url = server + "bkOrder/";

    /*基本*/
    //获取验证码
    public static String get_code_url = base_url + "GetVerifyCode";
    //注册
    public static String register_url = base_url + "Register";
    //登录
    public static String login_url = base_url + "Login";
    //重新设置密码
    public static String reset_password_url = base_url + "ResetPassword";
    //退出登录
    public static String login_out_url = base_url + "Logout";

    /*设备相关*/
    //获得设备列表
    public static String get_dev_list = base_url + "GetDeviceList";
    //获得一个设备的健康状态
    public static String get_dev_single = base_url + "HealthyStats";
    //省电管理
    public static String power_manage = base_url + "PowerManage";
    //获得当前心率
    public static String get_heart = base_url + "GetCurrentHeartRate";
    //获取当前血氧
	public static String GetCurrentBloodOxygen = base_url + "GetCurrentBloodOxygen";
	//获取AF结果
	public static String GetCurrentAF = base_url + "GetCurrentAF";
	//获取HRV结果
	public static String GetCurrentHRV = base_url + "GetCurrentHRV";
    //获得当前血压
    public static String get_pressure = base_url + "GetCurrentBloodPressure";
    //发送语音
    public static String send_voice = base_url + "SetVoiceMessage";
    //设备绑定
    public static String add_dev = base_url + "BindDevice";
    //上传通讯录
    public static String upload_phone_book = base_url + "SetAddressBook";
    //上传急救通讯录
    public static String sos_book = base_url + "SetSOSBook";
    //上传血压阙值
    public static String set_blood_pressure = base_url + "SetBloodPuressureThreshold";
    //上传心率阙值
    public static String set_heartrate = base_url + "SetHeartRateThreshold";
    //获取设备的阙值
    public static String GetDeviceThreshold = base_url + "GetDeviceThreshold";
	//获取通讯录
	public static String GetAddressBook = base_url + "GetAddressBook";
	//获取急救通讯录
	public static String GetSOSBook = base_url + "GetSOSBook";
	//查看实时位置
	public static String CurLocation = base_url + "CurLocation";
	//上传用户头像到服务器
	public static String UploadImage = base_url + "UploadUserImage";
	//获取用户头像图片
	public static String GetUserImageUrl = base_url + "GetUserImageUrl";
    //更改用户的信息
	public static String UpdateUserInfo = base_url + "UpdateUserInfo";
	//上传手表头像
	public static String UploadWatchImage = base_url + "UploadWatchImage";
    //验证用户手机号
    public static String VerifyOldPhoneNumber = base_url + "VerifyOldPhoneNumber";
	//获取用户的社交关系
	public static String GetUserSocialRelationsInfo = base_url + "GetUserSocialRelationsInfo";
	//设置手表的信息
	public static String UpdateWatchInfo = base_url + "UpdateWatchInfo";
	//查看手表的绑定信息
	public static String GetDeviceBindInfo = base_url + "GetDeviceBindInfo";

	//查看一个用户或群组的信息
	public static String GetSingleUserInfo = base_url + "GetSingleUserOrGroupInfo";

    //打开或关闭白名单
    public static String SetWhiteListOnOff = base_url + "SetWhiteListOnOff";

    //设备恢复出厂设置
    public static String ResetDevice = base_url + "ResetDevice";

    //更改用户的手机号
    public static String ChangePhoneNumber = base_url + "ChangePhoneNumber";

    //解绑设备
    public static String UnbindDevice = base_url + "UnbindDevice";

    //设置手表的电子围栏
    public static String SetFence = base_url + "SetFence";

    //获取手表的电子围栏
    public static String  GetFence= base_url + "GetFence";

    //删除手表的电子围栏
    public static String  DeleteFence= base_url + "DeleteFence";


    //添加意见
    public static String Suggestions= base_url + "Suggestions";

    //获取帮助
    public static String GetHelps= base_url + "GetHelps";

	//获取手表的功能
	public static String GetWatchFunctions= base_url + "GetWatchFunctions";

	//获取用户绑定的手表
	public static String GetUserBindedWatch= base_url + "GetUserBindedWatch";

	//更改监护人
	public static String ChangeGuardian= base_url + "ChangeGuardian";


    /*升级更新*/
    //检查更新
    public static String checkUpdateUrl = base_url + "GetLatestAppVersion";

    /*商品相关*/
    //加载横幅
	public static String LoadBanners =  order_base_url + "LoadBanners";
	//获得商品列表
	public static String LoadGoodsListFromBanner = order_base_url + "LoadGoodsListFromBanner";
	//获得某个商品信息
	public static String LoadGoodsDetail = order_base_url + "LoadGoodsDetail";
	//确认订单
	public static String confirmOrder = order_base_url + "ConfirmOrder";
	/*支付相关*/
	//检查微信支付结果
	public static String WXCheckOrderSuccess = order_base_url + "WXCheckOrderSuccess";
	//取消订单
    public static String CancelOrder = order_base_url + "CancelOrder";
    //获取所有订单
    public static String GetAllOrders = order_base_url + "GetAllOrders";
	//订单通知
	public static String GetOrderNews = order_base_url + "GetOrderNews";

}
