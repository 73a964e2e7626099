/*
 * Acts as the process-wide Application singleton that wires up hot patching, crash handling, image
 * loading, the X5 web core, logging and analytics, then exposes shared services to the rest of the
 * app. It also hands out per-user greenDAO databases, with daoMap, daoMaster, daoSession and
 * daoSessionPersonId kept in sync by getDaoMaster and getDaoSession. Serializable objects are
 * cached as private files through saveObject and readObject, and those cached objects feed both
 * startup URL configuration and name lookups. A stack of open activities lets callers finish one,
 * a class of them, or all. The area tree for registration is fetched asynchronously and flattened
 * into the static addressList.
 */
package net.cylalix.app.eyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.MobClass;
import com.blankj.utilcode.util.Utils;
import com.danikula.videocache.HttpProxyCacheServer;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tauth.Tencent;

import de.greenrobot.dao.query.QueryBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.DaoMaster;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.db.UserDao;
import net.cylalix.app.eyu.entity.ContactClass;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.utils.SPUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesUploadBean;
import net.cylalix.app.eyu.ui.register_new.moudle.AreaModel;
import net.cylalix.app.eyu.ui.register_new.moudle.QueryAreaResponse;
import net.cylalix.app.eyu.ui.register_new.widget.model.Address;
import net.cylalix.app.eyu.util.CrashHandler;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ThemeManager;

public class EyuApplication extends MultiDexApplication {
	public static List<ResourcesUploadBean> ResourcesUploadList = new ArrayList<ResourcesUploadBean>();
	/**
	 * Assigned in onCreate, so static helpers such as getDM and initHttpActions only work once
	 * onCreate has run.
	 */
	public static EyuApplication I;
	public static Context context;
	private static DaoMaster daoMaster;// 数据库创建对象
	private static DaoSession daoSession;// 会话
	private static String daoSessionPersonId;// whose database daoSession is
	/**
	 * One DaoMaster per personId, filled by getDaoMaster and never emptied here, so switching back
	 * to an earlier user reuses its open database.
	 */
	private static HashMap<String, DaoMaster> daoMap = new HashMap<String, DaoMaster>();
	/**
	 * Created lazily by addActivity; the other activity methods dereference it directly and assume
	 * at least one add has happened.
	 */
	private Stack<Activity> activityStack;
	private IWXAPI mWXApi;
	private Tencent mTencent;
	public static List<String> collectFidList = new ArrayList<String>();
	public static List<String> tempFilePath = new ArrayList<String>();
	public static List<Address> addressList = new ArrayList<Address>();
	private String chatingId;
	/**
	 * Built on first use by getProxy and then shared for the life of the process.
	 */
	private HttpProxyCacheServer proxy;
	/**
	 * 预加载X5内核
	 */
	private void preinitX5WebCore(){
		// Calls preInit only while the TBS core reports it is not yet initialised, so repeated
		// calls do nothing once it is.
		if(!QbSdk.isTbsCoreInited()){
			// 在调用TBS初始化、创建WebView之前进行如下配置
			QbSdk.preInit(getApplicationContext(), null);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, which Android calls before onCreate, so patch loading is
		// configured before any other setup in this class.
		SophixManager.getInstance().setContext(this)
				.setAppVersion("4.5")
				.setAesKey(null)
				.setEnableDebug(true)
				.setPatchLoadStatusStub(new PatchLoadStatusListener() {
					@Override
					public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
						// 新补丁生效需要重启
						if (code != 1 && code == 12) {
							// Only a status code of 12 reaches killProcessSafely; every other code
							// leaves the process running.
							SophixManager.getInstance().killProcessSafely();
						}
					}
				}).initialize();

	}

	@Override
	public void onCreate() {
		super.onCreate();

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// Both static handles must be set before initHttpActions below, because it reads the
		// cached user through I.readObject.
		context = this;
		I = this;
		HttpActions.initEnvironment();
		initImageLoader(this);
		ThemeManager.init(this);
		MobClass.init(this, 0);
		// Analytics stays on for every environment value except 1.
		MobClass.setAnalytics(this, HttpActions.ENVIRONMENT != 1);
		MobClass.releaseData();

		Log.setEnabled(false);

		initX5WebCore();

		initLogger();
		Utils.init(this);
		// Runs after HttpActions.initEnvironment, so URLs from the cached user replace whatever
		// that call set up.
		initHttpActions();
		MobSDK.init(this);
	}

	private void initX5WebCore() {
		// Both callbacks only log; initialisation goes on whether or not the view or core
		// succeeds.
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean arg0) {
				Log.e("0912"," onViewInitFinished is "+arg0);
			}

			@Override
			public void onCoreInitFinished() {
				Log.e("0912"," onCoreInitFinished  ");
			}
		};
		//x5内核初始化接口
		QbSdk.initX5Environment(getApplicationContext(), cb);
	}

	private void initFileSys(){
		File  noMediaFile = new File(FileUtil.BASEPATH+File.separator+".nomedia");
		// The parent directories are created first because createNewFile fails when the folder is
		// missing; the empty .nomedia file makes the Android media scanner skip this folder.
		if(!noMediaFile.getParentFile().exists()){
			noMediaFile.getParentFile().mkdirs();
		}
		if(!noMediaFile.exists()){
			try {
				noMediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void initDB() {
		// Opens a session only for a logged-in user with a non-empty personId; otherwise daoMaster
		// and daoSession keep their earlier values.
		boolean isLogin = EyuPreference.I().getBoolean("ifhaslogin", false);
		String personId = EyuPreference.I().getPersonId();
		if (isLogin && !TextUtils.isEmpty(personId)) {
			daoMaster = getDaoMaster(personId);
			daoSession = daoMaster.newSession();
		}
	}
	public DaoMaster getDaoMaster(String personId) {
		// 初始化数据库信息
		daoMaster = daoMap.get(personId);
		if(daoMaster == null){
			// A new database means the current session belongs to another user, so its identity
			// cache is cleared and the session dropped before the new master is built.
			if(daoSession != null){
				daoSession.clear();
				daoSession = null;
			}
			try {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(I,
						personId, null);

			// If opening the database throws, the exception is printed, nothing is stored in
			// daoMap, and the null from the map lookup is returned.
			daoMaster = new DaoMaster(helper.getWritableDatabase());
			daoMap.put(personId, daoMaster);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return daoMaster;
	}

	/**
	 * Creates the session lazily for the stored personId, and again when another user has logged
	 * in since. Any failure is swallowed, so this can return null.
	 */
	public DaoSession getDaoSession() {
		String personId = EyuPreference.I().getPersonId();
		// initDB sets daoSession without recording daoSessionPersonId, so the first call here
		// after initDB still builds a fresh session.
		if (daoSession == null || !personId.equals(daoSessionPersonId)) {
			try {
				daoSession = getDaoMaster(personId).newSession();
				daoSessionPersonId = personId;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return daoSession;
	}

	public String getChatingId() {
		return chatingId;
	}

	public void setChatingId(String chatingId) {
		this.chatingId = chatingId;
	}

	private void initImageLoader(Context context) {
		// An eighth of the heap in bytes, as the memory cache counts its size: for a 256 MB heap,
		// 268435456 / 8 = 33554432 (kept within an int). The 2 MB fallback only applies when the
		// heap is below 8 bytes.
		final int memClass = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		int cacheSize = memClass == 0 ? 2 * 1024 * 1024: memClass;
		// LIFO order starts the most recently queued display task first; ten worker threads run
		// one step below normal priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 1)
				.threadPoolSize(10)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(cacheSize))
                .memoryCacheSize(cacheSize)
				.memoryCacheSizePercentage(13)
				.diskCache(
						new UnlimitedDiskCache(StorageUtils
								.getCacheDirectory(context)))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(1000)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
		L.writeLogs(false);
	}

	/**
	 * General options that cache in both memory and disk and honour EXIF orientation.
	 */
	public static DisplayImageOptions defaultOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		// IN_SAMPLE_INT decodes with an integer power-of-two sample size, so a large bitmap is
		// shrunk while it is decoded.
		builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

	public static DisplayImageOptions defaultOptions(int defaultImg) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(false);// 头像取消磁盘缓存
		builder.considerExifParams(true);
		// The same drawable covers both an empty URI and a failed load.
		builder.showImageForEmptyUri(defaultImg);
		builder.showImageOnFail(defaultImg);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

	public static DisplayImageOptions displayOptions(boolean cacheInMemory,
			boolean cacheOnDisk) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(cacheInMemory);
		builder.cacheOnDisk(cacheOnDisk);
		builder.considerExifParams(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

	public static DisplayImageOptions displayOptionsForChatImg(
			boolean cacheInMemory, boolean cacheOnDisk, boolean isSend) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(cacheInMemory);
		builder.cacheOnDisk(cacheOnDisk);
		builder.considerExifParams(true);
		// Outgoing chat images show the send bubble while loading, incoming ones show the receive
		// bubble.
		if (isSend) {
			builder.showImageOnLoading(R.drawable.chat_to_bg);
		} else {
			builder.showImageOnLoading(R.drawable.chat_from_new_bg);
		}
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

	public static DisplayImageOptions defaultGraffitiOptions(int defaultImg) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(false);// 头像取消磁盘缓存
		builder.considerExifParams(true);
		// A defaultImg of 0 means no placeholder, so empty or failed loads show nothing.
		if (defaultImg != 0) {
			builder.showImageForEmptyUri(defaultImg);
			builder.showImageOnFail(defaultImg);
		}
		// ARGB_8888 keeps the alpha channel that these images need, at 4 bytes per pixel.
		builder.bitmapConfig(Bitmap.Config.ARGB_8888);
		return builder.build();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}

	/**
	 * Duplicates are allowed; the same activity added twice is stored twice.
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	public Activity currentActivity() {
		// Throws if no activity has been added or the stack is empty; nothing here guards against
		// that.
		return activityStack.lastElement();
	}

	public void finishActivity() {
		Activity activity = activityStack.lastElement();
		finishActivity(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * Finishes only the first activity of exactly that class; a subclass does not match, and when
	 * none matches the null is ignored by finishActivity.
	 */
	public void finishActivity(Class<?> cls) {
		Activity tmp = null;
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				tmp = activity;
				break;
			}
		}
		finishActivity(tmp);
	}


	public void finishAllActivity() {
		int size = activityStack.size();
		// Iterates by index over the size taken up front and finishes each entry, swallowing any
		// failure, then clears the stack in one step.
		for (int i = 0; i < size; i++) {
			try {
				if (activityStack.get(i) != null) {
					activityStack.get(i).finish();
				}
			} catch (Exception e) {
			}
		}
		activityStack.clear();
	}


	/**
	 * Writes the object to a private internal file, replacing any earlier contents, and returns
	 * true only once the write and flush have both succeeded.
	 */
	public boolean saveObject(Serializable ser, String file) {
		boolean saved = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = openFileOutput(file, MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each close sits in its own try, so a stream left null by a failed open, or a failing
			// close, cannot change the returned result.
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
		return saved;
	}


	/**
	 * An optional time is a maximum age in milliseconds, checked by isExistDataCache against the
	 * file's last-modified time; only its first value is used.
	 */
	public Serializable readObject(String file,long ...time) {
		if (!isExistDataCache(file,time))
			return null;
		// Stays null when the file is missing, too old, unreadable or not Serializable, so callers
		// must test the result for null.
		Serializable data = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput(file);
			ois = new ObjectInputStream(fis);
			data = (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 类结构已变化的缓存无法再读取，删除
			if (e instanceof InvalidClassException) {
				File data_temp = getFileStreamPath(file);
				data_temp.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return data;
	}


	private boolean isEffictiveData(long cacheTime, long effictTime) {
		// For example, a file written 90000 ms ago with an allowed age of 60000 gives 90000 <=
		// 60000, which is false, so the cache counts as expired.
		long time = ((System.currentTimeMillis() - cacheTime));
		return (time <= effictTime) ? true : false;
	}


	public boolean isExistDataCache(String cachefile,long ...time) {
		boolean iscache = false;
		File data = getFileStreamPath(cachefile);
		if (data.exists())
			iscache = true;
		// With no age given, including a null array, only the file's existence decides the result.
		boolean isPer =  (time==null)||(time.length==0);
		return (!iscache || (!isPer && !isEffictiveData(data.lastModified(), time[0]))) ? false : true;
	}


	/**
	 * Returns false both when the file is absent and when deletion fails.
	 */
	public synchronized boolean delCache(String cachefile) {
		boolean isDel = false;
		File data = getFileStreamPath(cachefile);
		if (data.exists())
			isDel = data.delete();
		return isDel;
	}

	public String getDeviceId_2() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getDeviceId();
	}

	public String getUniqueId() {
		final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with an empty string turns a null id into the text null rather than
		// throwing.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// The most significant half is the ANDROID_ID hash sign-extended to a long, and the least
		// significant half puts the device id hash in the top 32 bits ORed with the SIM serial
		// hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		// The result is ten hex digits: characters 5 and 6 are 00 or ff depending on the sign of
		// the ANDROID_ID hash, 9 and 10 are that hash's top byte, and 30 to 35 are the low 24 bits
		// of the SIM serial hash.
		return deviceId.substring(5,7)+deviceId.substring(9,11)+deviceId.substring(30,36);
	}

	/**
	 * Records the exit flags, then sends the user to the home screen instead of finishing
	 * activities; any exception is swallowed.
	 */
	public void appExit() {
		try {
			EyuPreference.I().putBoolean("isBackExit", true);
			EyuPreference.I().putLong("Relative_time", 0);
			EyuPreference.I().putBoolean("isExit",true);
			simulationHomeKeyBack();
		} catch (Exception e) {

		}
	}


	private void simulationHomeKeyBack() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		// The new-task flag is needed because startActivity is called from the application
		// context, not from an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
		MobClass.stopService(this);
	}

	/**
	 * Resolves a comma-separated list of person ids to a comma-joined list of names.
	 */
	public String getMoreRealName(String personIds) {

		if(TextUtils.isEmpty(personIds)){
			return "";
		}

		// A single id with no comma gives an empty string rather than its name.
		if(!personIds.contains(",")){
			return "";
		}
		// For example, for p1,p2 where only p1 has a User row named X, the result is X; ids
		// without a row add nothing at all.
		String[] personArrays = personIds.split(",");
		StringBuffer stringBuffer=new StringBuffer();
		for (int i = 0; i < personArrays.length; i++) {
			String  personId = personArrays[i];

			DaoSession daoSession = getDaoSession();
			UserDao userDao = daoSession.getUserDao();
			QueryBuilder<User> uQb = userDao.queryBuilder();
			uQb.where(UserDao.Properties.PersonId.eq(personId));
			List<User> uList = uQb.list();
			if(uList!=null&&uList.size()>0){

				User user = uList.get(0);
				String realname = user.getName();
				if(TextUtils.isEmpty(realname)){

					// When the stored name is empty, the cached contact lists are searched, and
					// which caches are used depends on the current user type.
					String userType = EyuPreference.I().getUserType();
					List<Contact> newContact = new ArrayList<>();
					if(userType.equals(UserType.PARENT.toString())) {
						ContactClass cc = (ContactClass) readObject(ContactClass.key);
						if(cc != null) {
							List<Contact> teacher = cc.getmTeacherList();
							List<Contact> parent = cc.getmParentList();
							newContact.clear();
							newContact.addAll(teacher);
							newContact.addAll(parent);
						}
					}else if(userType.equals(UserType.TEACHER.toString())) {
						newContact.clear();
						ContactClass cc = (ContactClass) readObject(ContactClass.key);
						if(cc != null){
							List<Contact> teacher = cc.getmTeacherList();
							List<Contact> parent = cc.getmParentList();
							newContact.addAll(teacher);
							newContact.addAll(parent);
						}
						ContactEducator ce = (ContactEducator) readObject(ContactEducator.key);
						if(ce !=null) {
							List<Contact> principalList = ce.getmPrincipalList();
							List<Contact> teacherList = ce.getmTeacherList();
							List<Contact> ohterList = ce.getmOtherList();
							newContact.addAll(teacherList);
							newContact.addAll(principalList);
							newContact.addAll(ohterList);
						}
					}else if(userType.equals(UserType.EDUCATOR.toString())){
						ContactEducator ce = (ContactEducator) readObject(ContactEducator.key);
						if(ce != null) {
							List<Contact> principalList = ce.getmPrincipalList();
							List<Contact> teacherList = ce.getmTeacherList();
							List<Contact> ohterList = ce.getmOtherList();
							newContact.clear();
							newContact.addAll(teacherList);
							newContact.addAll(principalList);
							newContact.addAll(ohterList);
						}
					}

					// The first contact with a matching personId wins, so list order decides
					// duplicates; if none matches, the User row's name is appended as it was, and
					// a null becomes the text null in the StringBuffer.
					for (Contact item : newContact) {
						String pid = item.getPersonId();
						if (!TextUtils.isEmpty(pid)&&pid.equals(personId)) {
							realname = item.getName();
							if(TextUtils.isEmpty(realname)){
								realname = personId;
							}
							break;
						}
					}
				}

				// The separator is added only after the first name, so the output has no leading
				// comma.
				if(stringBuffer.length()>0){
					stringBuffer.append(",");
				}
				stringBuffer.append(realname);
			}
		}
		android.util.Log.d("T10"," name = "+stringBuffer.toString());
		return stringBuffer.toString();
	}

	/**
	 * Looks in the local User table first and falls back to the cached contacts, as
	 * getMoreRealName does for one id.
	 */
	public String getRealName(String personId) {
		if(TextUtils.isEmpty(personId)){
			return "";
		}
		String realname = null;
			DaoSession daoSession = getDaoSession();
			UserDao userDao = daoSession.getUserDao();
			QueryBuilder<User> uQb = userDao.queryBuilder();
			uQb.where(UserDao.Properties.PersonId.eq(personId));
			List<User> uList = uQb.list();
			if(uList!=null&&uList.size()>0){
				User user = uList.get(0);
				realname = user.getName();
			}
			// A missing row and an empty name both lead to the contact search.
			if(TextUtils.isEmpty(realname)){
				String userType = EyuPreference.I().getUserType();
				List<Contact> newContact = new ArrayList<>();
				// Parents search class teachers then parents; teachers add the educator lists
				// after the class lists; educators search only the educator lists; any other type
				// searches nothing.
				if(userType.equals(UserType.PARENT.toString())) {
					ContactClass cc = (ContactClass) readObject(ContactClass.key);
					if(cc != null) {
						List<Contact> teacher = cc.getmTeacherList();
						List<Contact> parent = cc.getmParentList();
						newContact.clear();
						newContact.addAll(teacher);
						newContact.addAll(parent);
					}
				}else if(userType.equals(UserType.TEACHER.toString())) {
					newContact.clear();
					ContactClass cc = (ContactClass) readObject(ContactClass.key);
					if(cc != null){
						List<Contact> teacher = cc.getmTeacherList();
						List<Contact> parent = cc.getmParentList();
						newContact.addAll(teacher);
						newContact.addAll(parent);
					}
					ContactEducator ce = (ContactEducator) readObject(ContactEducator.key);
					if(ce !=null) {
						List<Contact> principalList = ce.getmPrincipalList();
						List<Contact> teacherList = ce.getmTeacherList();
						List<Contact> ohterList = ce.getmOtherList();
						newContact.addAll(teacherList);
						newContact.addAll(principalList);
						newContact.addAll(ohterList);
					}
				}else if(userType.equals(UserType.EDUCATOR.toString())){
					ContactEducator ce = (ContactEducator) readObject(ContactEducator.key);
					if(ce != null) {
						List<Contact> principalList = ce.getmPrincipalList();
						List<Contact> teacherList = ce.getmTeacherList();
						List<Contact> ohterList = ce.getmOtherList();
						newContact.clear();
						newContact.addAll(teacherList);
						newContact.addAll(principalList);
						newContact.addAll(ohterList);
					}
				}

				for (Contact item : newContact) {
					String pid = item.getPersonId();
					if (!TextUtils.isEmpty(pid)&&pid.equals(personId)) {
						realname = item.getName();
						if(TextUtils.isEmpty(realname)){
							realname = personId;
						}
						break;
					}
				}
			}


		// Falls back to the personId itself, so a non-empty input never yields an empty result.
		return TextUtils.isEmpty(realname) ? personId : realname;
	}

	/**
	 * Static access through I, which is set in onCreate.
	 */
	public static DisplayMetrics getDM(){
		return I.getResources().getDisplayMetrics();
	}

	public void initQQApi() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
	}

	/**
	 * Creates the Tencent instance on first request and reuses it afterwards.
	 */
	public Tencent getTencent() {
		if (mTencent == null) {
			initQQApi();
		}
		return mTencent;
	}

	public void initWXApi() {
		if (mWXApi == null) {
			mWXApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", true);
		}
		// The app is registered only when WeChat is installed; otherwise the API object is still
		// returned, unregistered.
		if(mWXApi.isWXAppInstalled()){
			mWXApi.registerApp("YOUR_WX_APP_ID");
		}
	}

	public IWXAPI getWXApi() {
		if (mWXApi == null) {
			initWXApi();
		}
		return mWXApi;
	}

	private void initLogger(){
		FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
				.showThreadInfo(false)  // （可选）是否显示线程信息
				.methodCount(0)         // （可选）要显示的方法行数
				.methodOffset(7)        // （可选）设置调用堆栈的函数偏移值
				.tag("JXB") // （可选）每个日志的全局标记
				.build();

		// Every call through Logger is dropped, because isLoggable returns false for any priority
		// and tag.
		Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy){
			@Override
			public boolean isLoggable(int priority, String tag) {
				return false;
			}
		});
	}

	public static HttpProxyCacheServer getProxy(Context context) {
		// The given context's application must be this class, or the cast throws.
		EyuApplication app = (EyuApplication) context.getApplicationContext();
		// Assigns inside the conditional, so the first caller builds the proxy and later callers
		// get the same one.
		return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
	}

	private HttpProxyCacheServer newProxy() {
		return new HttpProxyCacheServer(this);
	}

	/**
	 * 重置相关单例及数据库连接
	 */
	public void resetData(){
		// Resets the shared preferences, HTTP API and database manager singletons so they are
		// rebuilt on next use.
		SPUtils.resetInstanse();
		HttpApi.resetInstanse();
		DbManager.resert();
	}

	private void initHttpActions(){

		// Reads the cached user with no age limit; with no cached user, every URL keeps its
		// default.
		JyUser user = (JyUser) I.readObject("eyu.user");
		if(user == null){
			return;
		}

		// Each block overrides one base URL only when the cached value is non-empty, then calls
		// the matching HttpActions init step.
		if(user.getCmsFtUrl()!=null&&!user.getCmsFtUrl().equals("")){
			HttpActions.NETDISK_CMS_FT = user.getCmsFtUrl();
			HttpActions.init_NETDISK_CMS_FT();
		}

		if(user.getCmsGatewayUrl()!=null&&!user.getCmsGatewayUrl().equals("")){
			HttpActions.NETDISK_CMS_GATEWAY = user.getCmsGatewayUrl(); // 网盘CMS网关
			// The space URL is copied whenever the gateway URL is set, without a check of its own.
			HttpActions.SPATIAL = user.getSpaceUrl();

			HttpActions.init_ICON_INTERFACE(user.getPlatformCode(),user.getLoginPlatformCode());

			HttpActions.init_NETDISK_CMS_GATEWAY();
		}

		if(user.getAmsUrl()!=null&&!user.getAmsUrl().equals("")){
			HttpActions.HOST_AMS_WORKS = user.getAmsUrl(); // AMS接口
			HttpActions.init_HOST_AMS_WORKS();
		}
	}

	public void getAllArea() {
		// The request runs on the IO scheduler and the response is handled on the main thread, so
		// addressList is rebuilt on the UI thread.
		HttpApi.Instanse().getRegisterService(HttpActions.AAM_URL)
				.getAllArea()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<QueryAreaResponse>() {
					@Override
					public void doOnNext(QueryAreaResponse response) {
						// Any other result code, or an error handled by BaseSubscriber, leaves
						// addressList unchanged.
						if ("000000".equals(response.result)) {
							rebuiltParam(response.areaCodeVoList);
						}
					}
				});
	}

	// 按 parentId 分组后组装成省/市/区三级地址
	private void rebuiltParam(List<AreaModel> mapList) {

		// An empty or null response returns before addressList is cleared, so the previous tree is
		// kept.
		if(mapList == null || mapList.isEmpty()){
			return;
		}
		addressList.clear();
		Map<String, List<AreaModel>> listMap = new HashMap<>();
		// Groups every area under its parentId in one pass, so each level below can be found by a
		// map lookup.
		for (AreaModel areaModel : mapList) {
			String pid = areaModel.parentId;
			if (listMap.containsKey(pid)) {
				List<AreaModel> list = listMap.get(pid);
				list.add(areaModel);
			} else {
				List<AreaModel> list = new ArrayList<>();
				list.add(areaModel);
				listMap.put(pid, list);
			}
		}

		List<Address>   addresses = new ArrayList<>();

		// Entries with parentId 0 are the top level; for example, A with pkid 1 and parentId 0, B
		// with pkid 2 and parentId 1, and C with parentId 2 become A, then B under A, then C under
		// B.
		List<AreaModel> list = listMap.get("0");
		for (AreaModel model : list) {
			Address address = new Address();
			address.setCode(model.areaCode);
			address.setValue(model.areaName);
			String pkid = model.pkid;
			if (listMap.containsKey(pkid)) {
				ArrayList<Address> addresses1 = new ArrayList<>();
				List<AreaModel> lists = listMap.get(pkid);
				for (AreaModel models : lists) {
					Address address1 = new Address();
					address1.setCode(models.areaCode);
					address1.setValue(models.areaName);
					addresses1.add(address1);
					String pkid1 = models.pkid;
					// Only three levels are built, and areas nested deeper than the third level
					// are not included.
					if (listMap.containsKey(pkid1)) {
						ArrayList<Address> addresses2 = new ArrayList<>();
						List<AreaModel> list1 = listMap.get(pkid1);
						for (AreaModel model2 : list1) {
							Address address2 = new Address();
							address2.setCode(model2.areaCode);
							address2.setValue(model2.areaName);
							addresses2.add(address2);
						}
						address1.setAddresses(addresses2);
					}
				}
				address.setAddresses(addresses1);
			}
			addresses.add(address);
		}
		// The new tree replaces the contents of the shared static list, which was cleared above,
		// instead of replacing the list object.
		addressList.addAll(addresses);
	}
}
