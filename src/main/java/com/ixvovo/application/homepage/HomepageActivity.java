/*
 * Shows a live picture from a connected camera device and lets the user take photos, record video,
 * zoom and pan the picture, switch lenses or resolution, and float a small overlay window when the
 * app is left. Frames come from the LoopThreadRotation singleton thread as REFLASH_IMAGE_SHOW
 * messages on mHandler, which draws them into cameraImg. Device buttons, the recording timer and
 * the worker threads for capture, resolution change, lens switch and compare loading all report
 * back through the same handler, so every view change happens on the main thread. Much of the
 * state is static in Constant and is read by other classes as well: IS_RECODER_VIDEO,
 * CAMERA_ROTATE, the scaling and pan offsets, and RECODER_VIDEO_PATH. onCreate runs initView,
 * initData and initListener in that order. A configuration change re-inflates the layout and runs
 * initView, initData2 and initListener again, which rebinds the new views without restarting the
 * frame thread.
 */
package com.ixvovo.application.homepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.filemanagersdk.UStorageDeviceCommandAPI;
import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.AOADeviceHandle.AOADeviceCameraResolution;
import com.jni.UStorageDeviceModule;
import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.WDApplication;
import com.ixvovo.application.encoder.RecodeInstans;
import com.ixvovo.application.encoder.RecordParams;
import com.ixvovo.application.filemanager.handler.InitCameraDataInstance;
import com.ixvovo.application.function.FunctionSwitch;
import com.ixvovo.application.homepage.adapter.ResolutionChooseAdapter;
import com.ixvovo.application.homepage.dialog.AppExitDialog;
import com.ixvovo.application.homepage.handler.LoopThreadRotation;
import com.ixvovo.application.homepage.view.GlideCircleTransform;
import com.ixvovo.application.homepage.view.GuideView;
import com.ixvovo.application.homepage.view.MicroscopeSurfaceView;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.AppSrceenInfo;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.i4seasonUtil.FileUtil;
import com.ixvovo.application.i4seasonUtil.NotchScreenUtil;
import com.ixvovo.application.i4seasonUtil.SpUtils;
import com.ixvovo.application.i4seasonUtil.SystemUtil;
import com.ixvovo.application.i4seasonUtil.UtilTools;
import com.ixvovo.application.i4seasonUtil.VideoUtils;
import com.ixvovo.application.i4seasonUtil.media.OperateLocalMedia;
import com.ixvovo.application.logmanage.LogWD;
import com.ixvovo.application.mainframe.MainFrameHandleInstance;
import com.ixvovo.application.recoder.RecoderVideoRunable;
import com.ixvovo.ruiaoshixun.R;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;

/**
 * Acts as its own click listener for on-screen and overlay buttons, as the item listener for the
 * resolution popup, and as the recorder delegate whose onRecoderAddFrameFinish reports the end of
 * a recording.
 */
public class HomepageActivity extends Activity implements View.OnTouchListener, View.OnClickListener, AdapterView.OnItemClickListener, RecoderVideoRunable.RecoderDelegate {
	// 相机界面
	/**
	 * 拍照返回
	 */
	public static final int TAKE_PHOTO_BACK = 0;
	/**
	 * Handler codes. LoopThreadRotation.REFLASH_IMAGE_SHOW (100), 130 and 131 also arrive in
	 * mHandler, so new codes must avoid them.
	 */
	public static final int TAKE_VIDEO_REFLASH_TIME = 1;
	/**
	 * Sent by startSendRecoder with arg1 set to 0. Only a 0 in arg1 switches the screen into
	 * recording mode.
	 */
	public static final int TAKE_VIDEO_START_RECODER = 2;
	/**
	 * Stops the recorder and restores the normal controls in one step.
	 */
	public static final int TAKE_VIDEO_RECODER_ERROR = 3;
	/**
	 * arg1 is 0 when the video was saved and -1 when it was not. When the activity is hidden, the
	 * handler only stores the path.
	 */
	public static final int TAKE_VIDEO_FINISH_RECODER = 4;
	/**
	 * 设备拍照按钮点击
	 */
	public static final int DEVICE_TAKE_PHOTO_CLICK = 5;
	/**
	 * 设置分辨率返回
	 */
	public static final int SET_RESOLUTION_BACK = 6;
	/**
	 * 设备录像按钮点击
	 */
	public static final int DEVICE_TAKE_VIDEO_CLICK = 7;
	/**
	 * obj is a boxed int: 0 always hides the model label, and 1 hides it only while the bars are
	 * shown.
	 */
	public static final int DEVICE_MODEL = 8;
	/**
	 * obj is the battery level. arg1 set to 1 means the device is charging, which overrides the
	 * level icon.
	 */
	public static final int DEVICE_BATTRY = 9;
	public static final int SHOW_CAMERA = 10;
	/**
	 * Asks for the same lens cycle as the on-screen switch button. It is ignored while recording.
	 */
	public static final int CUT_LENS = 11;

	private GuideView mGuideView; // 引导层View
	private boolean isGuideViewShow; // 引导层是否显示
	private SpUtils spUtils;

	/**
	 * Set from the latest configuration change. It is passed to the overlay's surface view and
	 * decides whether the top bar reappears when recording ends.
	 */
	private boolean isLand;
	private Animation alphaAnimation;
	/**
	 * Created once in onCreate. Its media object is handed to the small overlay's surface view,
	 * not used for the main preview.
	 */
	private LibVLC mLibVLC;
	private Media media;
	/**
	 * Option list passed to the LibVLC constructor. It is cleared before being filled so a second
	 * onCreate does not add the same option twice.
	 */
	private final ArrayList<String> args = new ArrayList<String>();

	/**
	 * 主页相机图案
	 */
	private ImageView cameraImg;
	/**
	 * 设置按钮
	 */
	private ImageView mGotoSetting;
	private RelativeLayout mGotoSettingRl;
	/**
	 * 切换镜头按钮
	 */
	private RelativeLayout mCameraSwitchRl;
	/**
	 * 画面旋转按钮
	 */
	private ImageView mScreenChange;
	private RelativeLayout mScreenChangeRl;
	/**
	 * 拍照按钮
	 */
	private ImageView mCameraTakeAction;
	private RelativeLayout mCameraResolutionRl;
	/**
	 * 分辨率按钮
	 */
	private ImageView mCameraResolution;
	/**
	 * 最近保存的图片预览
	 */
	private ImageView mCameraSave;
	/**
	 * 拍照和录像切换按钮
	 */
	private ImageView mCameraTakeShow;
	/**
	 * 顶部栏目
	 */
	private RelativeLayout mCameraTopBar;
	/**
	 * 底部栏目
	 */
	private RelativeLayout mCameraBottomBar;
	/**
	 * 温度控件
	 */
	private TextView mTemperature;
	/**
	 * 设备型号
	 */
	private TextView mDeviceModel;
	/**
	 * 比较按钮
	 */
	private ImageView compare;
	/**
	 * 遮罩层
	 */
	private RelativeLayout maskRl;
	/**
	 * 录像时间显示
	 */
	private LinearLayout mTakeVideoTimeRl;
	private TextView mTakeVideoTime;
	private View mTakeVideoTimeDot;
	/**
	 * Window manager and layout parameters for the floating overlay. mLayout.x and mLayout.y are
	 * changed while the overlay is dragged.
	 */
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayout;

	/**
	 * Non-null only while the overlay is attached. Every removal sets it back to null, so
	 * removeView is never called on a view that is already gone.
	 */
	View mWindowsView;
	/**
	 * Gesture coordinates. x1/y1 hold the single-finger drag origin and the first finger of a
	 * pinch, x4/y4 the second finger at pointer-down, and x3/y3 and x5/y5 the two current finger
	 * positions during a pinch.
	 */
	private float x1 = 0, x2 = 0, x3 = 0;
	private float y1 = 0, y2 = 0, y3 = 0;
	private float x4 = 0, x5 = 0;
	private float y4 = 0, y5 = 0;
	/**
	 * True when the capture button takes photos, false when it starts or stops recording.
	 */
	private boolean TAKE_ACTION_IS_PHOTO = true;
	/**
	 * Keeps the capture thread polling the device. It is set false only once a frame has been
	 * read.
	 */
	private boolean isGetData = true;
	/**
	 * Non-null while the per-second recording timer runs. takeVideo treats null as "not recording"
	 * and starts a recording; otherwise it stops one.
	 */
	private Timer timer;
	private boolean isVisible = true;// 是否是可见状态，true：只是可见；false:不可见或者锁屏或没有在页面上
	/**
	 * Recording length in seconds. It is incremented on the Timer thread and read on the main
	 * thread, hence volatile.
	 */
	private volatile int mRecoderTime = 0;
	/**
	 * Whether the bars are hidden. It is flipped only by setButtonIsHide and read again by
	 * initData2 after a configuration change.
	 */
	private boolean mBottonIsHide = false;
	private PopupWindow popupWindow;
	/**
	 * Filled by changeResolution. onItemClick's worker thread reads it by the clicked position, so
	 * it must not be cleared between showing the popup and the click.
	 */
	private ArrayList<AOADeviceCameraResolution> resolutionArray = new ArrayList<AOADeviceCameraResolution>();
	/**
	 * Time the last pinch finger was lifted. Single-finger drags within 1000 ms of it are ignored.
	 */
	private long time;

	/**
	 * Set true by checkIsCutLensDevice's worker thread when the device offers a 1280x480 size. It
	 * switches the resolution button into a lens switch.
	 */
	private boolean isCutLensDevice = false;

	/**
	 * Records a device request to return to photo mode that arrived while recording.
	 * reflashUI2RecoderEnd applies it when recording stops.
	 */
	private boolean needChangePhotoModel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogWD.writeMsg(this, 8, "onCreate()");
		setContentView(R.layout.activity_homepage);
		// The shared progress dialog must be set up here, because resolution changes, lens
		// switches and video saves show and hide it later.
		MainFrameHandleInstance.getInstance().initCenterProgressDialog(this, Z_TYPE.SINGLE_CIRCLE);
		// Blink animation for the recording dot. reflshUI2Recoder starts it and
		// reflashUI2RecoderEnd clears it.
		alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.recode_dot);
		args.clear();
		args.add("-vvv");
		// LibVLC is created with the single "-vvv" option collected in args.
		mLibVLC = new LibVLC(this, args);
		media = new Media(mLibVLC, Uri.parse("aaa"));
		// Starts in portrait. onConfigurationChanged handles any later orientation change without
		// recreating the activity.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// initView must run first: initData calls setPhotoMode and showLastTakeDataThumb, which
		// use the view fields. initListener attaches listeners to the views found here.
		initView();
		initData();
		initListener();
		LogWD.writeMsg(this, 8, "HomepageActivity()");
		// Runs after initData, which has already told the frame thread isCutLensDevice is false.
		// The worker thread corrects that once it has queried the device.
		checkIsCutLensDevice();

	}

	@Override
	protected void onResume() {
		super.onResume();
		LogWD.writeMsg(this, 8, "onResume()");
		// spUtils is created in initData, so this depends on onCreate having run first. The guide
		// only shows while the first-run flag is still true.
		setGuideView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogWD.writeMsg(this, 8, "onStart()");
		// Marks the page as active and clears the pull-out flag that the device-status broadcast
		// sets.
		Constant.IS_USTORAGE_MODE = true;
		Constant.IS_DEVICE_PULLOUT = false;
		isVisible = true;
		// Returning to the page removes the floating overlay that onStop may have added.
		if (mWindowsView != null && mWindowManager != null) {
			mWindowManager.removeView(mWindowsView);
			mWindowsView = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogWD.writeMsg(this, 8, "onStop()");
		// Handler cases for device buttons and saved recordings check this flag to skip UI work
		// while the page is not shown.
		isVisible = false;
		LogWD.writeMsg(this, 8, "FunctionSwitch.SHOW_WINDOE_VIEW " + FunctionSwitch.SHOW_WINDOE_VIEW);
		// The overlay is shown only when the feature switch is on and the stop was not caused by
		// unplugging the device.
		if (FunctionSwitch.SHOW_WINDOE_VIEW) {
			if (!Constant.IS_DEVICE_PULLOUT) {// 不是被动断开
				showWindowview();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogWD.writeMsg(this, 8, "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
		// Both orientations inflate the same layout. isLand is still kept for the overlay and for
		// the top-bar logic at the end of recording.
		isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (isLand) {
			setContentView(R.layout.activity_homepage);
		} else {
			setContentView(R.layout.activity_homepage);
		}
		// setContentView replaced the whole view tree, so every view field must be found again and
		// every listener attached again before any handler message touches them.
		initView();
		initData2();
		initListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the exit dialog and consumes the key, so the activity is not finished by the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppExitDialog appExitDialog = new AppExitDialog(this, R.style.wdDialog);
			appExitDialog.setCanceledOnTouchOutside(false);
			appExitDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogWD.writeMsg(this, 8, "onDestroy()");
		// Pairs with registerBoadcastReceiverHandle, which keeps only one receiver registered at a
		// time.
		unregisterReceiver(mRegisterBoadcastReceiver);
		// Pairs with the registration in initListener. Without it, the application would keep
		// calling into a destroyed activity.
		WDApplication.getInstance().removeBackgroundOrForegroundListener(backgroundOrForegroundListener);
	}

	private void initView() {
		mTakeVideoTimeRl = findViewById(R.id.camera_take_recode_rl);
		mTakeVideoTime = findViewById(R.id.camera_take_recode_time);
		mTakeVideoTimeDot = findViewById(R.id.camera_take_recode_dot);
		// The recording row stays hidden until reflshUI2Recoder shows it.
		mTakeVideoTimeRl.setVisibility(View.GONE);
		cameraImg = findViewById(R.id.homepage_camera_photoview);
		maskRl = findViewById(R.id.mask_rl);
		mCameraSave = findViewById(R.id.camera_save_data);
		mCameraTakeAction = findViewById(R.id.camera_take_action);
		mCameraTakeShow = findViewById(R.id.camera_take_action_show);

		mCameraResolution = findViewById(R.id.camera_take_more_resolution);
		mCameraResolutionRl = findViewById(R.id.camera_take_resolution_rl);

		mGotoSetting = findViewById(R.id.homepage_setting);
		mGotoSettingRl = findViewById(R.id.homepage_setting_rl);

		mCameraSwitchRl = findViewById(R.id.camera_switch_rl);
		// Hidden until showHdIcon finds a cut-lens device.
		mCameraSwitchRl.setVisibility(View.GONE);
		mScreenChangeRl = findViewById(R.id.camera_take_screen_rl);
		mScreenChange = findViewById(R.id.camera_screen_change);
		mCameraTopBar = findViewById(R.id.camera_top_bar);
		mCameraBottomBar = findViewById(R.id.camera_bottom_bar);

		mTemperature = findViewById(R.id.camera_temperature);

		mDeviceModel = findViewById(R.id.homepage_device_model);
		mDeviceModel.setText(Strings.getString(R.string.App_Device_Model, this));
		battryImg = findViewById(R.id.battry_img);
		showBatterIcon();

		compare = findViewById(R.id.homepage_compare);

		// In portrait the bars get a solid background. In landscape they are transparent and sit
		// over the picture.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mCameraTopBar.setBackgroundColor(getResources().getColor(R.color.photo_preview_barbg));
			mCameraBottomBar.setBackgroundColor(getResources().getColor(R.color.photo_preview_barbg));
		} else {
			mCameraTopBar.setBackgroundColor(getResources().getColor(R.color.transparent));
			mCameraBottomBar.setBackgroundColor(getResources().getColor(R.color.transparent));
		}

		// 录像时间和圆点初始隐藏
		mTakeVideoTime.setVisibility(View.GONE);
		mTakeVideoTimeDot.setVisibility(View.INVISIBLE);

		// On notched screens the top bar is pushed down by 10 dp so it clears the cutout.
		if (NotchScreenUtil.checkNotchScreen(this)) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCameraTopBar.getLayoutParams();
			params.setMargins(0, dp2px(10), 0, 0);
			mCameraTopBar.setLayoutParams(params);
		}

	}

	private void showBatterIcon() {
		battryImg.setVisibility(View.VISIBLE);
	}

	/**
	 * Converts dp to pixels; for example, 10 becomes 30 at density 3.0.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private void initData() {
		AOADeviceCameraData aoaDeviceCameraData = new AOADeviceCameraData();
		// The frame thread is a singleton. Each call gives it this activity's handler and a fresh
		// data object, but it is started only once, so it keeps running across configuration
		// changes.
		LoopThreadRotation.getInstance().setLoopThreadRotationParametes(mHandler, aoaDeviceCameraData);
		LoopThreadRotation.getInstance().setCutLensDevice(isCutLensDevice);
		if (!LoopThreadRotation.getInstance().ismIsStart()) {
			LoopThreadRotation.getInstance().start();
		}

		// Resetting both values before cameraRotate makes the start-up animation turn the picture
		// from 0 to 90 degrees. It leaves CAMERA_ROTATE_TIMES at 1.
		Constant.CAMERA_ROTATE = 0;
		Constant.CAMERA_ROTATE_TIMES = 0;

		spUtils = new SpUtils(this);
		// Start-up always enters photo mode. The branch matches the one in initData2.
		TAKE_ACTION_IS_PHOTO = true;
		if (TAKE_ACTION_IS_PHOTO) {
			setPhotoMode();
		} else {
			setVideoMode();
		}
		// Registers the status, language and temperature broadcasts. onDestroy unregisters them.
		registerBoadcastReceiverHandle();
		showLastTakeDataThumb();
		cameraRotate();

	}

	/**
	 * Used after a configuration change. Unlike initData, it leaves rotation and the frame thread
	 * alone and only re-applies the saved UI state to the new views.
	 */
	private void initData2() {
		spUtils = new SpUtils(this);
		if (TAKE_ACTION_IS_PHOTO) {
			setPhotoMode();
		} else {
			setVideoMode();
		}
		// registerBoadcastReceiverHandle unregisters the previous receiver first, so calling it
		// again does not double-register.
		registerBoadcastReceiverHandle();
		showLastTakeDataThumb();
		// Restores the hidden or shown bars from mBottonIsHide.
		if (mBottonIsHide) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			mDeviceModel.setVisibility(View.GONE);
		}
		// Re-enters the recording layout on the new views. reflshUI2Recoder does not start a
		// second timer, because timer is already non-null.
		if (Constant.IS_RECODER_VIDEO) {
			reflshUI2Recoder();
			mCameraTopBar.setVisibility(View.VISIBLE);
		}

		// The new layout's lens icon is restored from the device's current size. This device call
		// is made on the main thread.
		if(isCutLensDevice){
			final AOADeviceCameraConfig aoaDeviceCameraConfig = new AOADeviceCameraConfig();
			int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigGet(aoaDeviceCameraConfig, Constant.CAMERA_MARK);
			if (errCode == 0){
				setLensImg(aoaDeviceCameraConfig.GetwWidth(), aoaDeviceCameraConfig.GetwHeight());
			}
		}

	}

	private ImageView battryImg;

	private void initListener() {
		mGotoSetting.setOnClickListener(this);
		mGotoSettingRl.setOnClickListener(this);
		mCameraTakeAction.setOnClickListener(this);
		mCameraResolution.setOnClickListener(this);
		mCameraResolutionRl.setOnClickListener(this);
		mCameraSave.setOnClickListener(this);
		mScreenChange.setOnClickListener(this);
		mScreenChangeRl.setOnClickListener(this);
		mCameraTakeShow.setOnClickListener(this);
		compare.setOnClickListener(this);
		cameraImg.setOnClickListener(this);
		mCameraSwitchRl.setOnClickListener(this);

		// Lets the application report background and foreground changes. The listener stops a
		// running recording when the app goes to the background.
		WDApplication.getInstance().setBackgroundOrForegroundListener(backgroundOrForegroundListener);
	}

	private void setGuideView() {
		// The first-run flag defaults to true when it was never stored, so a fresh install shows
		// the guide once.
		if (!isGuideViewShow && spUtils.getBoolean(Constant.APP_IS_FIRST_RUN, true)) {
			View view = View.inflate(this, R.layout.guideview_layout, null);
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			TextView mGuideViewClick = view.findViewById(R.id.guide_view_click);
			TextView mGuideViewContent = view.findViewById(R.id.guide_view_content);
			mGuideViewClick.setText(Strings.getString(R.string.App_GuideView_Click, this));
			mGuideViewContent.setText(Strings.getString(R.string.App_GuideView_Content, this));
			// The custom font is loaded from assets each time the guide is built.
			Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/senty.ttf");
			mGuideViewClick.setTypeface(typeFace);
			mGuideViewContent.setTypeface(typeFace);
			mGuideView = GuideView.Builder.newInstance(this).setTargetView(cameraImg).setCustomGuideView(view).setClickView(mGuideViewClick).setDirction(GuideView.Direction.CENTER)
					.setShape(GuideView.MyShape.CIRCULAR).setBgColor(getResources().getColor(R.color.guide_view_bg)).setOnClickViewListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mGuideView != null) {
						mGuideView.hide();
						isGuideViewShow = false;
						view.setVisibility(View.GONE);
						// Persisting false means the guide never appears again. isGuideViewShow is
						// cleared so clicks and touches work again.
						spUtils.putBoolean(Constant.APP_IS_FIRST_RUN, false);
					}
				}
			});
			mGuideView.show();
			// While this is true, onClick and onTouch ignore all input.
			isGuideViewShow = true;
		}
	}

	private void showLastTakeDataThumb() {
		// The last saved photo or video path, or an empty string when nothing was saved yet.
		String lastSavePath = spUtils.getString(Constant.LAST_SAVE_PATH, "");
		Log.i("HomeDebug", "showLastTakeDataThumb: lastPath--" + lastSavePath);

		if (!TextUtils.isEmpty(lastSavePath)) {
			//如果是视频的路径
			if (lastSavePath.endsWith(".avi")) {
				String imageName = UtilTools.getSpecialFromName(lastSavePath);
				imageName = UtilTools.getPrefixFromName(imageName);
				lastSavePath = AppPathInfo.getSaveCameraDataPath() + "/.Thumbs/" + imageName + ".jpg";
			}

			// Center-crops and then rounds the image to fit the round preview button.
			Glide.with(this).load(lastSavePath).transform(new CenterCrop(HomepageActivity.this), new GlideCircleTransform(this)).into(mCameraSave);
		} else {
			// A default icon is shown when nothing has been saved.
			Glide.with(this).load(R.drawable.ic_camera_photo_default).transform(new CenterCrop(HomepageActivity.this), new GlideCircleTransform(this)).into(mCameraSave);
		}
	}

	public void registerBoadcastReceiverHandle() {
		// Replaces any earlier receiver instead of stacking a second one on the same actions.
		if (mRegisterBoadcastReceiver != null) {
			unregisterReceiver(mRegisterBoadcastReceiver);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DeviceStatusChangeNotifyReflash");
		intentFilter.addAction("languageChangeNotify");
		intentFilter.addAction("Device_Temperature");
		mRegisterBoadcastReceiver = new HomePageRegisterReceiver();
		registerReceiver(mRegisterBoadcastReceiver, intentFilter);
	}

	private class HomePageRegisterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
			switch (action) {
				// Unplugging marks the device as pulled out so onStop will not show the overlay.
				// It stops any recording, removes the overlay, and either returns to the init page
				// when visible or finishes when hidden.
				case "DeviceStatusChangeNotifyReflash":
					Constant.IS_DEVICE_PULLOUT = true;
					if (Constant.IS_RECODER_VIDEO) {
						takeVideo();
					}

					if (mWindowsView != null && mWindowManager != null) {
						mWindowManager.removeView(mWindowsView);
						mWindowsView = null;
					}
					if (isVisible) {
						Constant.IS_INITPAGE_SHOW = true;
						MainFrameHandleInstance.getInstance().showInitActivity(HomepageActivity.this);
					} else {
						finish();
					}
					if (mTemperature != null) {
						mTemperature.setVisibility(View.GONE);
					}
					break;
				case "languageChangeNotify":
					setCompanentValue();
					break;

				case "Device_Temperature":
					LogWD.writeMsg(this, 4, "温度变化");
					if (mTemperature != null) {
						mTemperature.setVisibility(View.VISIBLE);
						// -1 is shown when the broadcast carries no temperature extra.
						int temperature = intent.getIntExtra("DEVICE_TEMPERATURE_VALUE", -1);
						LogWD.writeMsg(this, 4, "温度变化 temperature: " + temperature);
						mTemperature.setText("   " + temperature + " " + "\u00b0C");
						// Below 90 the text is white and still. From 90 up it turns red and
						// flickers; for example 89 shows white and 90 shows red.
						if (temperature < 90) {
							mTemperature.clearAnimation();
							mTemperature.setTextColor(Color.WHITE);
						} else {
							UtilTools.startFlick(mTemperature);
							mTemperature.setTextColor(Color.RED);
						}
					}
					break;
			}

		}
	}

	private HomePageRegisterReceiver mRegisterBoadcastReceiver = null;

	private void setCompanentValue() {
		mDeviceModel.setText(Strings.getString(R.string.App_Device_Model, this));
	}

	/**
	 * Debounce state. On-screen clicks and device button presses keep separate timestamps, so one
	 * does not block the other; both use the 500 ms interval.
	 */
	private long lastClickTime = 0;
	private long clickIntervalTime = 500;
	private long lastPhysicalClickTime = 0;

	@Override
	public void onClick(View v) {
		// Every click is ignored while the first-run guide is up.
		if (isGuideViewShow) {
			return;
		}
		long nowClickTime = System.currentTimeMillis();
		// Clicks closer than 500 ms are dropped. For example, clicks at 1000 and 1400 ms are 400
		// ms apart, so the second is ignored.
		if (nowClickTime - lastClickTime < clickIntervalTime) {
			return;
		}
		lastClickTime = nowClickTime;

		switch (v.getId()) {
			// Close button on the floating overlay.
			case R.id.small_rempve_view:
				if (mWindowManager != null && mWindowsView != null) {
					mWindowManager.removeView(mWindowsView);
					mWindowsView = null;
				}

				break;
			// The overlay's capture button always takes a photo, whatever the main page's mode.
			case R.id.small_camera_take_action:
				takePhoto();
				break;
			case R.id.camera_take_action:
				if (TAKE_ACTION_IS_PHOTO) {// 拍照
					takePhoto();
				} else {
					takeVideo();// 录像
				}
				break;
			case R.id.homepage_compare:
				// Loads saved photos on a worker thread. It then posts 130, which opens the
				// preview at position 0 in compare mode, or 131, which shows a "no data" toast.
				Thread thread = new Thread() {
					@Override
					public void run() {
						InitCameraDataInstance.getInstance().initCamerData(mHandler);
						if (InitCameraDataInstance.getInstance().getFilePhototArray().size() > 0) {
							mHandler.sendEmptyMessage(130);
						} else {
							mHandler.sendEmptyMessage(131);
						}
					}
				};
				thread.start();
				break;
			// Flips between photo and video mode.
			case R.id.camera_take_action_show:
				if (TAKE_ACTION_IS_PHOTO) {
					setVideoMode();
				} else {
					setPhotoMode();
				}
				break;
			case R.id.camera_save_data:
				// The file browser and settings are blocked while recording.
				if (!Constant.IS_RECODER_VIDEO) {
					MainFrameHandleInstance.getInstance().showFileShowActivity(HomepageActivity.this);
				}
				break;
			case R.id.homepage_setting:
			case R.id.homepage_setting_rl:
				if (!Constant.IS_RECODER_VIDEO) {
					MainFrameHandleInstance.getInstance().showSettingActivity(HomepageActivity.this);
				}
				break;
			case R.id.camera_take_more_resolution:
			case R.id.camera_take_resolution_rl:
				// Cut-lens devices use the lens switch instead of the resolution list.
				if(!isCutLensDevice) {
					changeResolution();
				}
				break;
			// Tapping the picture toggles the bars.
			case R.id.homepage_camera_photoview:
				setButtonIsHide();
				break;
			case R.id.camera_screen_change:
			case R.id.camera_take_screen_rl:
				cameraRotate();
				break;
			case R.id.camera_switch_rl:
				// The lens cannot be switched while recording.
				if(Constant.IS_RECODER_VIDEO){
					break;
				}
				startCutLens();
				break;
			default:
				break;
		}
	}

	/**
	 * 开始或结束录像
	 */
	private void takeVideo() {
		// A null timer means no recording is running, so this call starts one. Otherwise it stops
		// the recorder and restores the controls.
		if (timer == null) {
			startSendRecoder();
		} else {
			sendFinishRecoder();
			reflashUI2RecoderEnd();
		}
	}

	/**
	 * Hides every control except the capture button and shows the running time and the blinking
	 * dot.
	 */
	private void reflshUI2Recoder() {
		mGotoSettingRl.setVisibility(View.GONE);
		mScreenChange.setVisibility(View.GONE);
		mCameraResolutionRl.setVisibility(View.GONE);
		mCameraResolution.setVisibility(View.GONE);
		mCameraTakeShow.setVisibility(View.GONE);
		mCameraSave.setVisibility(View.GONE);
		mScreenChangeRl.setVisibility(View.GONE);
		compare.setVisibility(View.GONE);
		battryImg.setVisibility(View.GONE);

		mTakeVideoTimeRl.setVisibility(View.VISIBLE);
		mCameraTakeAction.setImageResource(R.drawable.ic_camera_take_video_press);
		mTakeVideoTimeDot.setVisibility(View.VISIBLE);
		// First tick after 1 s, then one every second. The null check stops a second timer from
		// starting when the layout is rebuilt during recording.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new ReflashTimerTask(), 1000, 1000);
		}
		mTakeVideoTimeDot.startAnimation(alphaAnimation);
		// Set again here because initData2 also calls this method to rebuild the recording layout.
		Constant.IS_RECODER_VIDEO = true;

	}

	/**
	 * Created while the activity is constructed on the main thread, so every case below may change
	 * views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case TAKE_PHOTO_BACK:
					// obj is the Boolean produced by the capture thread. The capture button is
					// enabled again whatever the result.
					boolean isSave = (Boolean) msg.obj;
					mCameraTakeAction.setEnabled(true);
					if (isSave) {
						showLastTakeDataThumb();
						UtilTools.showToast(HomepageActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Success, HomepageActivity.this));
					} else {
						UtilTools.showToast(HomepageActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Failed, HomepageActivity.this));
					}
					break;
				// Each frame from the frame thread replaces the preview bitmap.
				case LoopThreadRotation.REFLASH_IMAGE_SHOW:
					Bitmap mBitmap = (Bitmap) msg.obj;
					cameraImg.setImageBitmap(mBitmap);
					break;
				case TAKE_VIDEO_REFLASH_TIME:// 录像计时刷新
					// mRecoderTime counts seconds and is converted to milliseconds for formatting;
					// for example, 65 becomes 65000.
					String timerString = VideoUtils.timeToStr(mRecoderTime * 1000);
					mTakeVideoTime.setText(timerString);
					break;
				case TAKE_VIDEO_START_RECODER:// 开始录像
					int recoderAddFrameResult = msg.arg1;
					// Only a 0 result switches the screen into recording mode.
					if (recoderAddFrameResult == 0) {// 当前帧返回成功，则开始刷新ui时间
						reflshUI2Recoder();
					}
					break;
				case TAKE_VIDEO_RECODER_ERROR:// 录像出现异常
					sendFinishRecoder();
					reflashUI2RecoderEnd();
					break;
				case TAKE_VIDEO_FINISH_RECODER:// 录像保存完成
					// When hidden, a successful save only records the path. No dialog or toast is
					// shown, and the thumbnail refreshes later through showLastTakeDataThumb.
					if (!isVisible) {
						if (msg.arg1 == 0) {
							spUtils.putString(Constant.LAST_SAVE_PATH, Constant.RECODER_VIDEO_PATH);
						}
						break;
					}
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
					if (msg.arg1 == 0) {
						spUtils.putString(Constant.LAST_SAVE_PATH, Constant.RECODER_VIDEO_PATH);
						showLastTakeDataThumb();
						UtilTools.showToast(HomepageActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Success, HomepageActivity.this));
					} else {
						UtilTools.showToast(HomepageActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Failed, HomepageActivity.this));
					}
					break;
				case DEVICE_TAKE_PHOTO_CLICK:// 拍照按钮点击
					// Device button presses are ignored while the page is hidden and debounced by
					// 500 ms. In photo mode the frame sent with the message is saved right here on
					// the main thread; in video mode the press toggles recording.
					if (!isVisible) {
						return;
					}
					long currentTime = System.currentTimeMillis();
					if (currentTime - lastPhysicalClickTime < clickIntervalTime) {
						return;
					}
					lastPhysicalClickTime = currentTime;
					if (TAKE_ACTION_IS_PHOTO) {
						AOADeviceCameraData aoaDeviceCameraData = (AOADeviceCameraData) msg.obj;
						UtilTools.playTakePhotoAudio(HomepageActivity.this);
						if (isSavePhotoSuccful(aoaDeviceCameraData)) {
							showLastTakeDataThumb();
							UtilTools.showToast(HomepageActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Success, HomepageActivity.this));
						} else {
							UtilTools.showToast(HomepageActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Failed, HomepageActivity.this));
						}
					} else {
						takeVideo();
					}
					break;
				case SET_RESOLUTION_BACK:
					// obj is the boxed error code from the resolution worker. 0 means the new
					// configuration was set.
					if ((int) msg.obj == 0) {
						UtilTools.showToast(HomepageActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Success, HomepageActivity.this));
					} else {
						UtilTools.showToast(HomepageActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Failed, HomepageActivity.this));
					}
					MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
					break;
				case DEVICE_TAKE_VIDEO_CLICK:
					if (!isVisible) {
						return;
					}
					// The device's mode button first brings the bars back. A switch to photo mode
					// during recording is deferred through needChangePhotoModel.
					if (mBottonIsHide) {
						setButtonIsHide();
					}
					if (TAKE_ACTION_IS_PHOTO) {
						setVideoMode();
					} else {
						if(Constant.IS_RECODER_VIDEO){
							needChangePhotoModel = true;
						}else {
							setPhotoMode();
						}
					}

					break;
				case DEVICE_MODEL:
					if(mDeviceModel == null){
						return;
					}
					int changeModel = (int) msg.obj;
					// 0 always hides the label. 1 hides it only while the bars are visible, and
					// other values change nothing.
					if (changeModel == 0) {
						mDeviceModel.setVisibility(View.GONE);
					} else if (changeModel == 1) {
						if (!mBottonIsHide) {
							mDeviceModel.setVisibility(View.GONE);
						}
					}

					break;
				case DEVICE_BATTRY:
					int battry = (int) msg.obj;
					int mode = msg.arg1;
					// mode 1 shows the charging icon. Otherwise the level picks one of four icons;
					// for example, 60 shows the 75 icon and 10 shows the 25 icon. A level of 0 or
					// below leaves the current icon.
					if (mode == 1) {
						battryImg.setImageResource(R.drawable.ic_battry_charing_icon);
					} else {
						if (battry >= 75) {
							battryImg.setImageResource(R.drawable.ic_battry_100);

						} else if (battry >= 50) {
							battryImg.setImageResource(R.drawable.ic_battry_75);
						} else if (battry >= 25) {
							battryImg.setImageResource(R.drawable.ic_battry_50);
						} else if (battry > 0) {
							battryImg.setImageResource(R.drawable.ic_battry_25);
						}
					}

					break;
				case SHOW_CAMERA:
					break;
				case CUT_LENS: {
					if(Constant.IS_RECODER_VIDEO){
						break;
					}
					startCutLens();
					break;
				}

				// Posted by the compare thread when at least one saved photo exists.
				case 130: {
					Bundle bundle = new Bundle();
					bundle.putInt(Constant.FILENODE_OPEN_POSITION, 0);
					bundle.putBoolean(Constant.PHOTO_VIEW_COMPARE, true);

					MainFrameHandleInstance.getInstance().showPhotoPreviewActivity(HomepageActivity.this, bundle);
					break;
				}

				case 131:
					UtilTools.showToast(HomepageActivity.this, Strings.getString(R.string.File_Manager_No_Data_Saved, HomepageActivity.this));
					break;
				default:
					break;
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touch is consumed in every case. One finger pans the picture and two fingers zoom
		// it.
		if (isGuideViewShow) {
			return true;
		}
		int pointcount = event.getPointerCount();
		if (pointcount == 1) {
			changeTackMode(event);
		} else if (pointcount == 2) {
			zoomTackCamera(event);
		}
		return true;
	}

	private void zoomTackCamera(MotionEvent event) {
		// Index of the pointer that went down or up. It is needed for the pointer-down and
		// pointer-up cases.
		int index = event.getActionIndex();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				// The second finger's starting point. Together with x1/y1 from the first finger's
				// ACTION_DOWN, it gives the baseline distance for the pinch.
				x4 = event.getX(index);
				y4 = event.getY(index);

				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting a finger commits the scale as the new base and stamps the time, so the
				// next pinch starts from this zoom. The finger still down becomes
				// the drag origin.
				time = System.currentTimeMillis();
				Constant.CAMERA_SCALING_LAST = Constant.CAMERA_SCALING;
				x4 = 0;
				x5 = 0;
				x3 = 0;
				x2 = 0;
				// With exactly two pointers, 1 - index is the finger still down. It becomes the
				// new drag origin so a following one-finger move continues from there.
				x1 = event.getX(1 - index);
				y4 = 0;
				y5 = 0;
				y3 = 0;
				y2 = 0;
				y1 = event.getY(1 - index);
				break;
			case MotionEvent.ACTION_MOVE:
				x3 = event.getX(0);
				y3 = event.getY(0);

				x5 = event.getX(1);
				y5 = event.getY(1);

				// Baseline vector, from the first finger's down point to the second finger's down
				// point.
				float ax1 = x4 - x1;
				float ay1 = y4 - y1;

				// Current vector between the two fingers.
				float ax2 = x5 - x3;
				float ay2 = y5 - y3;

				double sqrt1 = Math.sqrt(Math.pow(ax1, 2) + Math.pow(ay1, 2));
				double sqrt2 = Math.sqrt(Math.pow(ax2, 2) + Math.pow(ay2, 2));

				double v = sqrt2 / sqrt1;

				// New zoom is the ratio of current to baseline distance, times the zoom committed
				// at the last pointer-up. For example, 100 px grows to 150 px, so v is 1.5, and a
				// last scaling of 2.0 gives 3.0.
				Constant.CAMERA_SCALING = Constant.CAMERA_SCALING_LAST * v;
				LogWD.writeMsg(this, Log.VERBOSE, "sqrt1: " + sqrt1 + "---sqrt2: " + sqrt2 + "---v: " + v + "---Constant.CAMERA_SCALING: " + Constant.CAMERA_SCALING);
				break;

			default:
				break;
		}
	}

	private void changeTackMode(MotionEvent event) {
		// With a single pointer, getAction equals the masked action.
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				x1 = event.getX();
				y1 = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float x = event.getX();
				float y = event.getY();
				// Drags within 1000 ms of the end of a pinch are ignored, so lifting the fingers
				// does not make the picture jump.
				if ((System.currentTimeMillis() - time) > 1000) {
					// Pan offset is the committed offset plus the drag distance. For example, last
					// 20, down at 100 and now at 130 gives 50.
					Constant.roateX = Constant.last_roateX + (x - x1);
					Constant.roateY = Constant.last_roateY + (y - y1);
				}

				break;

			case MotionEvent.ACTION_UP:
				// Lifting the finger commits the offset for the next drag. A plain tap also
				// toggles the bars.
				Constant.last_roateX = Constant.roateX;
				Constant.last_roateY = Constant.roateY;
				setButtonIsHide();
				break;
			default:
				break;
		}
	}

	private void setVideoMode() {
		// Compare is hidden in video mode. The time label stays visible.
		TAKE_ACTION_IS_PHOTO = false;
		mTakeVideoTime.setVisibility(View.VISIBLE);
		mCameraTakeAction.setImageResource(R.drawable.camera_take_video_selecter);
		mCameraTakeShow.setImageResource(R.drawable.ic_camera_take_photo);
		// 摄像状态下，隐藏比较按钮
		compare.setVisibility(View.GONE);
	}

	private void setPhotoMode() {
		TAKE_ACTION_IS_PHOTO = true;
		mTakeVideoTime.setVisibility(View.GONE);
		mCameraTakeAction.setImageResource(R.drawable.camera_take_photo_selecter);
		// 拍照状态下，显示比较按钮
		compare.setVisibility(View.VISIBLE);
		mCameraTakeShow.setImageResource(R.drawable.ic_camera_take_video);
	}

	/**
	 * Phone builds lock portrait and other builds lock landscape.
	 */
	private void setPhoneOrLand() {
		if (AppSrceenInfo.getInstance().isPhoneVersion()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Raw screen position of the latest overlay touch, shared with the drag listener below.
	 */
	float x, y;

	private void showWindowview() {
		// Uses the application context's window manager, so the overlay is not tied to this
		// activity's window. A system overlay window needs the draw-over-other-apps permission.
		mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mLayout = new WindowManager.LayoutParams();
		// Android 8.0 and later require the application overlay type. Earlier versions use the
		// system alert type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			mLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		// Not focusable, so keys and the soft keyboard still go to whatever is underneath.
		mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mLayout.format = PixelFormat.RGBA_8888;
		mLayout.gravity = Gravity.LEFT | Gravity.TOP;

		// The overlay is 210 by 135 dp.
		mLayout.width = AppSrceenInfo.getInstance().dip2px(this, 210f);
		mLayout.height = AppSrceenInfo.getInstance().dip2px(this, 135f);

		mWindowsView = View.inflate(this, R.layout.window_view_camera, null);
		ImageView smallRempveView = mWindowsView.findViewById(R.id.small_rempve_view);
		ImageView smallTakeAction = mWindowsView.findViewById(R.id.small_camera_take_action);
		// Both overlay buttons go through onClick, where their ids are handled.
		smallRempveView.setOnClickListener(HomepageActivity.this);
		smallTakeAction.setOnClickListener(HomepageActivity.this);
		MicroscopeSurfaceView mSmallMicroVideoView = mWindowsView.findViewById(R.id.small_microscope_surfaceview);
		mSmallMicroVideoView.setLand(isLand);
		mSmallMicroVideoView.setMedia(media);
		// The small surface view gets the same handler, so its messages arrive in mHandler.
		mSmallMicroVideoView.setmHandler(mHandler);
		mSmallMicroVideoView.setSmall(true);
		mWindowManager.addView(mWindowsView, mLayout);
		mWindowsView.setOnTouchListener(new View.OnTouchListener() {
			float mTouchStartX;
			float mTouchStartY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				x = event.getRawX();
				// Raw screen coordinates, with y shifted up by 25 px.
				y = event.getRawY() - 25;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mTouchStartX = event.getX();
						mTouchStartY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:

						// Moves the window so the point first touched stays under the finger. For
						// example, raw x 300 with a touch offset of 40 puts the window at 260.
						mLayout.x = (int) (x - mTouchStartX);
						mLayout.y = (int) (y - mTouchStartY);
						mWindowManager.updateViewLayout(mWindowsView, mLayout);
						break;
				}
				return true;
			}
		});
	}

	private class ReflashTimerTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread. It counts one second and asks the main thread to redraw
			// the time.
			mRecoderTime++;
			mHandler.sendEmptyMessage(TAKE_VIDEO_REFLASH_TIME);
		}

	}

	private void cameraRotate() {
		// Each call turns the picture by 90 degrees over CAMERA_ROTATE_TIME ms, starting from
		// CAMERA_ROTATE_TIMES * 90. The thread spins without sleeping until the time is up.
		new Thread() {

			@Override
			public void run() {

				long startTime = System.currentTimeMillis();

				int useTime = 0;

				do {
					useTime = (int) (System.currentTimeMillis() - startTime);

					// 到动画时间
					if (useTime > Constant.CAMERA_ROTATE_TIME) {
						// Snaps to the end angle and advances the step. For example, from step 2
						// it ends at 270 with step 3; from step 3 it ends at 360, which is stored
						// as 0, and the step wraps to 0.
						Constant.CAMERA_ROTATE = Constant.CAMERA_ROTATE_TIMES * 90 + 90;
						if (Constant.CAMERA_ROTATE == 360) {
							Constant.CAMERA_ROTATE = 0;
						}
						if (Constant.CAMERA_ROTATE_TIMES == 3) {
							Constant.CAMERA_ROTATE_TIMES = 0;
						} else {
							Constant.CAMERA_ROTATE_TIMES++;
						}
						break;
					}

					// Elapsed time over the animation length, taken as the fraction of the turn
					// done so far.
					double schedule = UtilTools.getRoundDecimal(useTime,
							Constant.CAMERA_ROTATE_TIME, 4);
					float wRotate = Constant.CAMERA_ROTATE_TIMES * 90;
					float xRotate = (float) (90 * schedule);
					// During the turn the angle is the start angle plus the done fraction of 90;
					// for example, halfway through step 1 gives 135.
					Constant.CAMERA_ROTATE = wRotate + xRotate;

				} while (true);

			}
		}.start();

	}

	private void changeResolution() {
		View view = View.inflate(this, R.layout.popupwindow_resolution, null);
		ListView resolutionListView = view.findViewById(R.id.pop_resolution_lv);
		AOADeviceCameraConfig aoaDeviceCameraConfig = new AOADeviceCameraConfig();
		// The current configuration supplies the format type for which the supported sizes are
		// listed.
		int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigGet(aoaDeviceCameraConfig, Constant.CAMERA_MARK);
		LogWD.writeMsg(this, Log.VERBOSE, "获取当前配置信息: errCode： " + errCode + "aoaDeviceCameraConfig.toString(): " + aoaDeviceCameraConfig.toString());
		AOADeviceCameraResolution aoaDeviceCameraResolution = new AOADeviceCameraResolution();
		// Cleared first so the list is not appended to the previous popup's entries.
		resolutionArray.clear();
		int errCodeList = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraResolutionGet(aoaDeviceCameraResolution, resolutionArray, aoaDeviceCameraConfig.bFormatType, Constant.CAMERA_MARK);
		LogWD.writeMsg(this, Log.VERBOSE, "获取当前可支持分辨率信息: errCode： " + errCodeList + "resolutionArray.size(): " + resolutionArray.size());
		resolutionListView.setAdapter(new ResolutionChooseAdapter(this, aoaDeviceCameraConfig, resolutionArray));
		resolutionListView.setOnItemClickListener(this);
		popupWindow = new PopupWindow(view, AppSrceenInfo.getInstance().dip2px(this, 120f), RelativeLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Drops the popup under the button, shifted left by 50 dp and back right by half the
		// button's width.
		popupWindow.showAsDropDown(mCameraResolution, -AppSrceenInfo.getInstance().dip2px(this, 50f) + mCameraResolution.getMeasuredWidth() / 2, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The progress dialog stays up until SET_RESOLUTION_BACK hides it.
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		new Thread() {
			@Override
			public void run() {
				// Reads the shared list by the clicked position on the worker thread.
				AOADeviceCameraResolution choseResolution = resolutionArray.get(position);
				AOADeviceCameraConfig aoaDeviceCameraConfig = new AOADeviceCameraConfig();
				int errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigGet(aoaDeviceCameraConfig, Constant.CAMERA_MARK);
				LogWD.writeMsg(this, Log.VERBOSE, "获取当前配置信息: errCode： " + errCode + "aoaDeviceCameraConfig.toString(): " + aoaDeviceCameraConfig.toString());
				// Only size and frame interval change; the rest of the current configuration is
				// written back as read. If reading fails, that error code is reported instead.
				if (errCode == 0) {
					aoaDeviceCameraConfig.SetWidth(choseResolution.wWidth);
					aoaDeviceCameraConfig.SetHeight(choseResolution.wHeight);
					aoaDeviceCameraConfig.SetFrameInterval(choseResolution.dwDefaultFrameInterval);
					errCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigSet(aoaDeviceCameraConfig, Constant.CAMERA_MARK);
					LogWD.writeMsg(this, Log.VERBOSE, "设置当前配置信息: errCode： " + errCode + "aoaDeviceCameraConfig.toString(): " + aoaDeviceCameraConfig.toString());
				}
				Message message = Message.obtain();
				message.what = SET_RESOLUTION_BACK;
				// Boxed into obj; the handler unboxes it as an int.
				message.obj = errCode;
				mHandler.sendMessage(message);
			}

		}.start();
	}

	/**
	 * Called from the capture thread and also from the main thread when the device's photo button
	 * is pressed.
	 */
	private boolean isSavePhotoSuccful(AOADeviceCameraData aoaDeviceCameraData) {
		// Timestamp with colons replaced by underscores, so it can be part of a file name.
		String time = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
		File file = new File(AppPathInfo.getSaveCameraDataPath2AndroidO());
		// Creates the save folder on first use.
		if (!file.exists()) {
			UtilTools.createFolderInSdcard(AppPathInfo.getSaveCameraDataPath2AndroidO());// 拍照之后保存的文件夹
		}

		boolean isSavePhotoSuccessful = false;
		// With the timestamp option on, a time watermark is drawn onto the decoded frame before
		// saving.
		if (spUtils.getBoolean(Constant.TIME_STAMP, false)) {
			Bitmap mBitmap = FileUtil.AddTimeWatermark(FileUtil.byteToBitmap(aoaDeviceCameraData.data));
			// Android 10 and later go through FileUtil.saveBitmap. Earlier versions write the file
			// directly to the public folder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				isSavePhotoSuccessful = takePhoto2HightVersion(time, mBitmap);
			} else {
				isSavePhotoSuccessful = takePhoto2LowerVersion(time, mBitmap);
			}
		} else {
			Bitmap mBitmap = FileUtil.byteToBitmap(aoaDeviceCameraData.data);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				isSavePhotoSuccessful = takePhoto2HightVersion(time, mBitmap);
			} else {
				isSavePhotoSuccessful = takePhoto2LowerVersion(time, mBitmap);
			}
		}
		return isSavePhotoSuccessful;

	}

	private boolean takePhoto2LowerVersion(String time, Bitmap mBitmap) {
		// Builds the name as the save folder plus Image_, the timestamp and the photo suffix.
		String savePhotoVideoName = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + "Image_" + time + Constant.SAVE_PHOTO_SUFFIX;// 根据当前系统时间作为文件名
		LogWD.writeMsg(this, 16, "take photo savePath: " + savePhotoVideoName);
		LogWD.writeMsg(this, 16, "take photo creat savePath: " + UtilTools.createFileInfSdcard(savePhotoVideoName));
		boolean isSavePhotoSuccessful = FileUtil.bytesToImageBitmap(mBitmap, savePhotoVideoName);
		if (isSavePhotoSuccessful) {
			// The media store is updated and the preview path saved only when the write succeeded.
			OperateLocalMedia.getInstance().updateMediaSqlite(this, savePhotoVideoName);// 刷新系统媒体数据库
			spUtils.putString(Constant.LAST_SAVE_PATH, savePhotoVideoName);
		}
		return isSavePhotoSuccessful;
	}

	private boolean takePhoto2HightVersion(String time, Bitmap mBitmap) {
		String filename = "Image_" + time;
		boolean isSavePhotoSuccessful = FileUtil.saveBitmap(this, mBitmap, filename);
		if (isSavePhotoSuccessful) {
			// saveBitmap gets only the base name. The path stored for the preview is rebuilt from
			// the same folder, name and suffix.
			String savePath = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + "Image_" + time + Constant.SAVE_PHOTO_SUFFIX;
			OperateLocalMedia.getInstance().updateMediaSqlite(this, savePath);// 刷新系统媒体数据库
			spUtils.putString(Constant.LAST_SAVE_PATH, savePath);
		}
		return isSavePhotoSuccessful;
	}

	private void takePhoto() {
		Log.d("PhotoDebug", "拍照");
		LogWD.writeMsg(this, 16, "take photo");
		// Must be set before the thread starts, or the loop would exit at once.
		isGetData = true;
		UtilTools.playTakePhotoAudio(this);// 播放拍照声音

		final AOADeviceCameraData aoaDeviceCameraData = new AOADeviceCameraData();
		new Thread() {
			@Override
			public void run() {
				while (isGetData) {
					int errCode;
					// Reads the frame over Wi-Fi or USB, depending on the connection type.
					if (!Constant.IS_WIFI_CAMERA) {
						errCode = UStorageDeviceCommandAPI.getInstance().cameraGet(aoaDeviceCameraData);
					} else {
						errCode = UStorageDeviceCommandAPI.getInstance().cameraWifiGet(aoaDeviceCameraData);
					}
					// Keeps polling every 1 ms until a frame is read with code 0 and non-null
					// data. Only then does the loop end.
					if (errCode == 0 && aoaDeviceCameraData.data != null) {
						isGetData = false;

						boolean isSaveSuccessful = isSavePhotoSuccful(aoaDeviceCameraData);
						Message message = Message.obtain();
						message.what = TAKE_PHOTO_BACK;
						message.obj = isSaveSuccessful;
						// The handler re-enables the capture button and shows the save result.
						mHandler.sendMessage(message);
					} else {
						SystemClock.sleep(1);
					}
				}
			}
		}.start();
	}

	private void setButtonIsHide() {
		// The bars cannot be toggled while recording, so the stop button stays reachable.
		if (Constant.IS_RECODER_VIDEO) {
			return;
		}
		if (mBottonIsHide) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
			// Hiding the bars also hides the device model label.
			mDeviceModel.setVisibility(View.GONE);
		}
		mBottonIsHide = !mBottonIsHide;
	}

	/**
	 * Applies to both bars and their buttons. The resolution and compare buttons follow their bar.
	 */
	private void setVisibility(int visiable) {
		mCameraTopBar.setVisibility(visiable);
		mCameraBottomBar.setVisibility(visiable);
		mGotoSetting.setVisibility(visiable);
		mGotoSettingRl.setVisibility(visiable);
		mScreenChange.setVisibility(visiable);
		mCameraTakeShow.setVisibility(visiable);
		mCameraSave.setVisibility(visiable);
		mScreenChangeRl.setVisibility(visiable);
		mCameraTopBar.setVisibility(visiable);
		mCameraTakeShow.setVisibility(visiable);
		mCameraSave.setVisibility(visiable);
		mCameraTakeAction.setVisibility(visiable);
	}

	private void checkIsCutLensDevice() {
		// Queries the device on a worker thread. A 1280x480 entry in the size list marks a
		// cut-lens device, which is then passed to the frame thread and shown with the lens icon
		// for the current size.
		Thread thread = new Thread() {
			@Override
			public void run() {
				final AOADeviceCameraConfig aoaDeviceCameraConfig = new AOADeviceCameraConfig();
				UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigGet(aoaDeviceCameraConfig, Constant.CAMERA_MARK);
				AOADeviceCameraResolution aoaDeviceCameraResolution = new AOADeviceCameraResolution();
				ArrayList<AOADeviceCameraResolution> resolutionArray = new ArrayList<AOADeviceCameraResolution>();
				UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraResolutionGet(aoaDeviceCameraResolution, resolutionArray, aoaDeviceCameraConfig.bFormatType, Constant.CAMERA_MARK);
				for (AOADeviceCameraResolution aoaDeviceCameraResolution2 : resolutionArray) {
					if (((aoaDeviceCameraResolution2.wWidth == 1280) && (aoaDeviceCameraResolution2.wHeight == 480))) {
						isCutLensDevice = true;
						LoopThreadRotation.getInstance().setCutLensDevice(isCutLensDevice);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setLensImg(aoaDeviceCameraConfig.GetwWidth(), aoaDeviceCameraConfig.GetwHeight());
							}
						});
						break;
					}
				}
			}
		};
		thread.start();
	}

	private void showHdIcon () {
		// Posts to the main thread because callers may be on a worker thread. Cut-lens devices get
		// the switch button; other devices keep the resolution icon.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isCutLensDevice) {
					mCameraSwitchRl.setVisibility(View.VISIBLE);
				} else {
					mCameraResolution.setImageResource(R.drawable.ic_camera_resolution);
				}
			}
		});
	}

	/**
	 * Cycles the size from 1280x720 to 1280x712, then to 1280x480, and back to 1280x720. Any other
	 * size is written back unchanged.
	 */
	private void startCutLens () {
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
		Thread thread = new Thread() {
			@Override
			public void run() {
				final AOADeviceCameraConfig aoaDeviceCameraConfig = new AOADeviceCameraConfig();
				int errorCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigGet(aoaDeviceCameraConfig, Constant.CAMERA_MARK);
				LogWD.writeMsg(this, Log.VERBOSE, "获取当前配置信息: errCode： " + errorCode + "aoaDeviceCameraConfig.toString(): " + aoaDeviceCameraConfig.toString());
				if (errorCode == 0) {
					if (aoaDeviceCameraConfig.GetwWidth() == 1280 && aoaDeviceCameraConfig.GetwHeight() == 720) {
						aoaDeviceCameraConfig.SetWidth(1280);
						aoaDeviceCameraConfig.SetHeight(712);
					} else if (aoaDeviceCameraConfig.GetwWidth() == 1280 && aoaDeviceCameraConfig.GetwHeight() == 712) {
						aoaDeviceCameraConfig.SetWidth(1280);
						aoaDeviceCameraConfig.SetHeight(480);
					} else if (aoaDeviceCameraConfig.GetwWidth() == 1280 && aoaDeviceCameraConfig.GetwHeight() == 480) {
						aoaDeviceCameraConfig.SetWidth(1280);
						aoaDeviceCameraConfig.SetHeight(720);
					}
					errorCode = UStorageDeviceModule.getInstance().gStorageCommandHandle.cameraConfigSet(aoaDeviceCameraConfig, Constant.CAMERA_MARK);
					LogWD.writeMsg(this, Log.VERBOSE, "设置当前配置信息: errCode： " + errorCode + "aoaDeviceCameraConfig.toString(): " + aoaDeviceCameraConfig.toString());
					// The icon is updated only when the device accepted the new size.
					if (errorCode == 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setLensImg(aoaDeviceCameraConfig.GetwWidth(), aoaDeviceCameraConfig.GetwHeight());
							}
						});
					}
				}
				MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
			}
		};
		thread.start();
	}

	/**
	 * Other sizes leave the icon as it is.
	 */
	private void setLensImg(int width, int height) {
		showHdIcon();
		if (width == 1280 && height == 720) {
			mCameraResolution.setImageResource(R.drawable.ic_camera_lens_ago);
		} else if (width == 1280 && height == 712) {
			mCameraResolution.setImageResource(R.drawable.ic_camera_lens_side);
		} else if (width == 1280 && height == 480) {
			mCameraResolution.setImageResource(R.drawable.ic_camera_lens_double);
		}
	}

	/**
	 * Locks the screen to its current orientation.
	 */
	private void setLockLocation() {
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	private void sendFinishRecoder() {
		// Clears the flag and stops the recorder. The saved result comes back through the callback
		// given to startRecording.
		Constant.IS_RECODER_VIDEO = false;
		RecodeInstans.getInstance().stopRecording();
		LogWD.writeMsg(this, 16, "sendFinishRecoder: ");
	}

	private void startSendRecoder() {
		// Timestamp with colons replaced by underscores, used in the video name.
		String mVideoTime = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");
		Constant.IS_RECODER_VIDEO = true;
		// Android 10 and later record into the app's own movies folder. An empty file is created
		// first so the recorder has a fresh target.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			//保存到应用私有目录下
			String videoDir =getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
			File folderPath = new File(videoDir);
			if (!folderPath.exists())
				folderPath.mkdirs();
			String videoName = "Video_" + mVideoTime;
			File file = new File(videoDir,videoName);//create a empty video file
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Constant.RECODER_VIDEO_PATH = file.getAbsolutePath();
		}else{
			//保存到公共目录下
			String videoSavePath = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + "Video_" + mVideoTime;
			LogWD.writeMsg(this, 16, "take photo savePath: " + videoSavePath);
			Constant.RECODER_VIDEO_PATH = videoSavePath;
		}
		Log.i("HomeDebug", "startSendRecoder: RECODER_VIDEO_PATH--" + Constant.RECODER_VIDEO_PATH);
		int mRecoder_width = Constant.RECODER_VIDEO_WIDTH;
		int mRecoder_hight = Constant.RECODER_VIDEO_HEIGHT;
		String systemModel = SystemUtil.getSystemModel();
		// For one device model, a picture turned 90 or 270 degrees is recorded with width and
		// height swapped.
		if ((Constant.CAMERA_ROTATE == 90 || Constant.CAMERA_ROTATE == 270) && systemModel.equals("Google_Pixel 3a")) {
			mRecoder_width = Constant.RECODER_VIDEO_HEIGHT;
			mRecoder_hight = Constant.RECODER_VIDEO_WIDTH;
		}
		RecordParams build = new RecordParams();
		build.setRecordPath(Constant.RECODER_VIDEO_PATH);
		// A duration of 0 is passed with sound turned off.
		build.setRecordDuration(0);
		build.setVoiceClose(true);
		// On Android 10 and later the finished file is checked, copied to the public folder,
		// deleted from the private folder, and its public path is posted. A file that fails the
		// check is deleted and no finish message is sent.
		RecodeInstans.getInstance().startRecording(build, mRecoder_width, mRecoder_hight, 20, videoPath -> {
			Log.i("HomeDebug", "recoderEnd: videoPath--" + videoPath);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				//高版本要将私有目录的视频文件拷贝到公共目录下
				new Thread(() -> {
					if (!TextUtils.isEmpty(videoPath)) {
						if (FileUtil.checkVideoFile(videoPath)) {
							File file = new File(videoPath);
							FileUtil.copyPrivateToPictures(this, file.getAbsolutePath(), file.getName());
							file.delete();
							Constant.RECODER_VIDEO_PATH = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + file.getName();
							//检查和复制成功
							Message message = Message.obtain();
							message.arg1 = 0;
							message.what = TAKE_VIDEO_FINISH_RECODER;
							mHandler.sendMessage(message);
						} else {
							new File(videoPath).delete();
						}
					}
				}).start();
			} else {
				//低版本保存到公共目录下
				OperateLocalMedia.getInstance().updateMediaSqlite(this, videoPath);// 刷新系统媒体数据库
				// On earlier versions the file is already public, so only the media store is
				// updated before the result is posted.
				Message message = Message.obtain();
				message.arg1 = 0;
				message.what = TAKE_VIDEO_FINISH_RECODER;
				mHandler.sendMessage(message);
				Constant.RECODER_VIDEO_PATH = videoPath;
			}
		});
		LogWD.writeMsg(this, 16, "startAviVideoRecord: ");
		// Posted right away with 0, so the recording layout appears without waiting for the first
		// frame.
		Message message = Message.obtain();
		message.arg1 = 0;
		message.what = TAKE_VIDEO_START_RECODER;
		mHandler.sendMessage(message);
	}

	@Override
	public void onRecoderAddFrameFinish(boolean recoderIsSuccess) {
		Log.i("HomeDebug", "onRecoderAddFrameFinish: " + recoderIsSuccess);
		//高版本要将私有目录的视频文件拷贝到公共目录下
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			File file = new File(Constant.RECODER_VIDEO_PATH);
			FileUtil.copyPrivateToPictures(this, file.getAbsolutePath(), file.getName());
			file.delete();
			Constant.RECODER_VIDEO_PATH = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + file.getName();
		} else {
			//低版本保存到公共目录
			OperateLocalMedia.getInstance().updateMediaSqlite(this, Constant.RECODER_VIDEO_PATH);// 刷新系统媒体数据库
		}
		Message message = Message.obtain();
		message.arg1 = recoderIsSuccess ? 0 : -1;
		message.what = TAKE_VIDEO_FINISH_RECODER;
		mHandler.sendMessage(message);
	}

	private void reflashUI2RecoderEnd() {
		// Restores the controls hidden by reflshUI2Recoder. The top bar is brought back only in
		// landscape.
		mCameraTakeAction.setEnabled(true);
		mGotoSetting.setVisibility(View.VISIBLE);
		mGotoSettingRl.setVisibility(View.VISIBLE);
		mScreenChange.setVisibility(View.VISIBLE);
		mCameraResolutionRl.setVisibility(View.VISIBLE);
		mCameraResolution.setVisibility(View.VISIBLE);
		mCameraTakeShow.setVisibility(View.VISIBLE);
		mCameraSave.setVisibility(View.VISIBLE);
		mScreenChangeRl.setVisibility(View.VISIBLE);

		mTakeVideoTimeRl.setVisibility(View.GONE);

		showBatterIcon();
		if (isLand) {
			mCameraTopBar.setVisibility(View.VISIBLE);
		}
		mCameraTakeAction.setImageResource(R.drawable.camera_take_video_selecter);
		mTakeVideoTimeDot.setVisibility(View.INVISIBLE);
		// Cancels and clears the timer, so the next takeVideo starts a new recording.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Resets the count and redraws the label a second later, so it shows zero.
		mRecoderTime = 0;
		mHandler.sendEmptyMessageDelayed(TAKE_VIDEO_REFLASH_TIME, 1000);
		mTakeVideoTimeDot.clearAnimation();
		// Applies a switch to photo mode that the device requested during recording.
		if(needChangePhotoModel){
			needChangePhotoModel = false;
			setPhotoMode();
		}
	}

	/**
	 * Going to the background stops any recording. Returning only marks the page visible.
	 */
	WDApplication.BackgroundOrForegroundListener backgroundOrForegroundListener = new WDApplication.BackgroundOrForegroundListener() {
		@Override
		public void onForeground() {
			isVisible = true;
		}

		@Override
		public void onBackground() {
			isVisible = false;
			if (Constant.IS_RECODER_VIDEO) {
				takeVideo();
			}
		}
	};

}
