/*
 * Shows a full-screen pager of the photos held by InitCameraDataInstance, with a horizontal
 * thumbnail strip kept in step with it. Turning a page highlights and centers its thumbnail, and
 * clicking a thumbnail or letting a dragged strip come to rest selects a page. Delete and share
 * act on the photo at mCurrPosition. The delete dialog and the camera side report back through
 * mHandler, which also hides the navigation bar. In compare mode the handler is registered as the
 * camera handler, incoming bitmaps fill a live view, and a capture button saves the latest frame
 * on a worker thread; after that the list is reloaded and both adapters are rebuilt.
 */
package com.ixvovo.application.photopreview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.bean.FileNode;
import com.ixvovo.application.filemanager.dialog.DeleteFiledialog;
import com.ixvovo.application.filemanager.handler.InitCameraDataInstance;
import com.ixvovo.application.homepage.handler.LoopThreadRotation;
import com.ixvovo.application.homepage.view.TransformativeImageView2;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.AppSrceenInfo;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.i4seasonUtil.FileUtil;
import com.ixvovo.application.i4seasonUtil.SpUtils;
import com.ixvovo.application.i4seasonUtil.UtilTools;
import com.ixvovo.application.i4seasonUtil.media.OperateLocalMedia;
import com.ixvovo.application.logmanage.LogWD;
import com.ixvovo.application.mainframe.MainFrameHandleInstance;
import com.ixvovo.application.photopreview.adapter.HorizontalThumbAdapter;
import com.ixvovo.application.photopreview.adapter.PhotoPreviewAdapter;
import com.ixvovo.application.photopreview.view.CustomRecycleView;
import com.ixvovo.application.photopreview.view.I4seasonViewPager;
import com.ixvovo.application.photopreview.view.ScrollSpeedLinearLayoutManager;
import com.ixvovo.ruiaoshixun.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片浏览控制类
 */
public class PhotoPreviewActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener, PhotoPreviewAdapter.onPhotoViewClickListener, HorizontalThumbAdapter.onThumbViewClickListener{


    /**
     * Message codes that mHandler switches on. CAMERA_DATA_ACCEPT carries a Bitmap in obj, and
     * TAKE_PHOTO_BACK carries the Boolean save result posted by takePhoto's worker thread.
     */
    public static final int CAMERA_DATA_ACCEPT = 120;
    public static final int TAKE_PHOTO_BACK = 121;
    /**
     * Starts a capture, but only while the activity is between onStart and onStop.
     */
    public static final int DEVICE_TAKE_PHOTO_CLICK = 123;

    /**
     * Posted with a short delay after onStart and after each click, so the navigation bar is
     * hidden again once the system has shown it.
     */
    private static final int HIDE_BOTTOM_KEYBAR = 0;

    private I4seasonViewPager mViewPage;
    private RelativeLayout mTopBar;
    private ImageView mTopBack;
    private TextView mTopFileName;
    private RelativeLayout mBottomBar;
    private RelativeLayout mBottomLayout;
    private LinearLayout mBottomDelete;
    private ImageView mBottomDeleteImage;
    private TextView mBottomDeleteText;
    private LinearLayout mBottomShare;
    private ImageView mBottomShareImage;
    private TextView mBottomShareText;
    private CustomRecycleView mCustomRecycleView;
    private SpUtils spUtils;
    private PhotoPreviewAdapter photoPreviewAdapter;
    private HorizontalThumbAdapter horizontalThumbAdapter;
    /**
     * The one list instance that both adapters are given. Refreshes clear and refill this same
     * object rather than replacing it, so the adapters keep reading the current contents.
     */
    private List<FileNode> fileArray = new ArrayList<>();
    private ScrollSpeedLinearLayoutManager linearLayoutManager;
    //缩略图当前position
    private int mCurrPosition;
    /**
     * True while the top and bottom bars are gone. Only onPhotoViewClick flips it.
     */
    private boolean isHideBar = false;
    //是否显示了实时对比测试的转屏按择及其界面
    private boolean mIsCompare = false;    
    //新的照片Rl
    private RelativeLayout mCompareShowRl;
    //新的照片imageView
    private TransformativeImageView2 mCameraShowView;
    //对比拍照
    private ImageView mCameraTake;
    /**
     * Created on the main thread, so every message here runs on the UI thread. Because
     * dispatchMessage is overridden instead of handleMessage, only msg.what is examined, and
     * Runnables posted to this handler would not run.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case HIDE_BOTTOM_KEYBAR:
                    hideBottomUIMenu();
                    break;
                case CAMERA_DATA_ACCEPT:
                    // Frames are dropped unless compare mode is on, because only then is
                    // mCameraShowView's container made visible.
                    if (mIsCompare) {
                        Bitmap rotateBitmap = (Bitmap) msg.obj;
                        LogWD.writeMsg(this, 2, "显示 bitmap：" + rotateBitmap);
                        mCameraShowView.setImageBitmap(rotateBitmap);
                    }
                    break;
                case DEVICE_TAKE_PHOTO_CLICK:
					// isvisible is false between onStop and onStart, so a device button press
					// while the screen is in the background takes no photo.
					if (isvisible) {
                        //拍照直接拍摄当前界面
                        takePhoto();
                    }
                    break;

                case TAKE_PHOTO_BACK:
                    // The unboxing relies on takePhoto always posting a Boolean with
                    // TAKE_PHOTO_BACK.
                    boolean isSucceful = (boolean) msg.obj;
                    if (isSucceful) {
                        UtilTools.showToast(PhotoPreviewActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Success, PhotoPreviewActivity.this));
                    } else {
                        UtilTools.showToast(PhotoPreviewActivity.this, Strings.getString(R.string.Camera_Tip_Message_Save_Failed, PhotoPreviewActivity.this));
                    }
                    // Reloads the data and rebuilds both adapters. Because updataPhotoData resets
                    // mCurrPosition to 0, the view then jumps to the first photo.
                    updataPhotoData("");
                    break;
                case 3:
                    // obj must hold a Boolean delete result. After the toast the list is reloaded
                    // with the current position kept, clamped to the new size.
                    if ((boolean) msg.obj) {
                        UtilTools.showToast(PhotoPreviewActivity.this, Strings.getString(R.string.File_Manager_Delete_Successfully, PhotoPreviewActivity.this));
                    } else {
                        UtilTools.showToast(PhotoPreviewActivity.this, Strings.getString(R.string.File_Manager_Delete_Fail, PhotoPreviewActivity.this));
                    }
                    reflashData2Delete();
                    break;
            }
        }
    };

    /**
     * Set in onStart and cleared in onStop; read by the DEVICE_TAKE_PHOTO_CLICK branch.
     */
    private boolean isvisible;

    //实时对比拍照
    private void takePhoto() {
        // The shutter sound plays on the calling thread. Grabbing, decoding and writing the frame
        // run on a new thread, and the outcome comes back to mHandler as TAKE_PHOTO_BACK, because
        // toasts and view updates must run on the main thread.
        Log.d("dev_user", "拍照");
        LogWD.writeMsg(this, 16, "take photo");
        UtilTools.playTakePhotoAudio(this);


        new Thread() {
            @Override
            public void run() {
                // Takes whatever frame LoopThreadRotation holds at this moment, not a frame
                // requested for this capture.
                byte[] imageByte = LoopThreadRotation.getInstance().getImageByte();
                Bitmap bitmap = FileUtil.byteToBitmap(imageByte);
                boolean isSavePhotoSuccful = isSavePhotoSuccful(bitmap);
                Message message = Message.obtain();
                message.what = TAKE_PHOTO_BACK;
                message.obj = isSavePhotoSuccful;
                mHandler.sendMessage(message);
            }
        }.start();        

    }

    /**
     * Builds a time-based name, makes sure the save folder exists, optionally stamps the time onto
     * the image, then picks the storage route by API level. Returns whatever the chosen save
     * routine reports.
     */
    private boolean isSavePhotoSuccful(Bitmap rgbBitmap) {

        // Each ':' becomes '_' so the time text can be used in a file name; for example, 10:15:30
        // turns into 10_15_30.
        String pictureName = UtilTools.getMsecTimeFromLong(System.currentTimeMillis()).replace(":", "_");

        File dir = new File(AppPathInfo.getSaveCameraDataPath2AndroidO());
        if (!dir.exists()) {
            UtilTools.createFolderInSdcard(AppPathInfo.getSaveCameraDataPath2AndroidO());
        }

        boolean isSavePhotoSuccful;
        //是否有时间戳水印
        if (spUtils.getBoolean(Constant.TIME_STAMP, false)) {
            Bitmap watermarkBitmap = FileUtil.AddTimeWatermark(rgbBitmap);
            // Android Q (API 29) and later go through FileUtil.saveBitmap. Older versions write
            // straight to a file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isSavePhotoSuccful = takePhoto2HightVersion(pictureName, watermarkBitmap);
            } else {
                isSavePhotoSuccful = takePhoto2LowerVersion(pictureName, watermarkBitmap);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                isSavePhotoSuccful = takePhoto2HightVersion(pictureName, rgbBitmap);
            } else {
                isSavePhotoSuccful = takePhoto2LowerVersion(pictureName, rgbBitmap);
            }
        }
        return isSavePhotoSuccful;
    }

    //Android Q版本之前拍照保存
    private boolean takePhoto2LowerVersion(String pictureName, Bitmap bitmap) {
        // For example, a name of 10_15_30 gives folder + separator + "Image_10_15_30" +
        // SAVE_PHOTO_SUFFIX.
        String photoPath = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + "Image_" + pictureName + Constant.SAVE_PHOTO_SUFFIX;
        LogWD.writeMsg(PhotoPreviewActivity.this, 16, "take photo savePath: " + photoPath);
        // Creates the empty file first. Its result is only logged; success depends solely on
        // bytesToImageBitmap.
        LogWD.writeMsg(PhotoPreviewActivity.this, 16, "take photo creat savePath: " + UtilTools.createFileInfSdcard(photoPath));
        boolean isSavePhotoSuccful = FileUtil.bytesToImageBitmap(bitmap, photoPath);

        if (isSavePhotoSuccful) {
            // The path is handed to OperateLocalMedia and stored as LAST_SAVE_PATH only when the
            // write succeeded.
            OperateLocalMedia.getInstance().updateMediaSqlite(this, photoPath);
            spUtils.putString(Constant.LAST_SAVE_PATH, photoPath);
        }
        return isSavePhotoSuccful;
    }

    //Android Q及以上版本拍照保存
    private boolean takePhoto2HightVersion(String pictureName, Bitmap bitmap) {
        // saveBitmap receives only the base name, without folder or suffix. The path recorded
        // afterwards is built the same way as in takePhoto2LowerVersion.
        boolean isSavePhotoSuccful = FileUtil.saveBitmap(this, bitmap, "Image_" + pictureName);
        if (isSavePhotoSuccful) {
            String photoPath = AppPathInfo.getSaveCameraDataPath2AndroidO() + File.separator + "Image_" + pictureName + Constant.SAVE_PHOTO_SUFFIX;
            OperateLocalMedia.getInstance().updateMediaSqlite(PhotoPreviewActivity.this, photoPath);
            spUtils.putString(Constant.LAST_SAVE_PATH, photoPath);
        }
        return isSavePhotoSuccful;
    }

    /**
     * A capture click that comes within 500 ms of the last accepted one is ignored.
     */
    private long maxClickInterval = 500;
    /**
     * Starts at 0, so the very first capture click always passes the interval check.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        UtilTools.setStatusBarColor(this, R.color.photo_view_bg);
        // The orientation request is made before views are set up. In compare mode initData later
        // forces landscape over this choice.
        setPhoneOrLand();
        //注册插拔广播
        registerBoadcastReceiverHandle();
        // Order matters: initData uses the views found by initView, and initListener attaches to
        // the adapters that initData creates.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the navigation bar 100 ms after each return to the foreground, because the system
        // may show it again on resume.
        isvisible = true;
        mHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_KEYBAR, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isvisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also clears the camera handler, so frames and button events stop being routed to this
        // activity's handler.
        unregisterReceiver(mDeviceInsertRegisterReceiver);
        //拍照
        MainFrameHandleInstance.getInstance().clearCameraHandler();
    }

    protected void hideBottomUIMenu() {
        // APIs above 11 and below 19 can only hide the bar. From API 19 IMMERSIVE_STICKY is added,
        // so a swipe shows the bar only briefly and it hides again by itself.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    /**********************************************点击事件******************************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_preview_back:
                finish();
                break;
            case R.id.file_bottom_delete:
                // The bounds check matters after deletions: once the last photo is removed,
                // reflashData2Delete leaves mCurrPosition at -1, and this check then skips the
                // action.
                if (mCurrPosition <= fileArray.size() - 1 && mCurrPosition >= 0) {
                    deleteFile(fileArray.get(mCurrPosition));
                }
                break;
            case R.id.file_bottom_share:
                if (mCurrPosition <= fileArray.size() - 1 && mCurrPosition >= 0) {
                    shareFile(fileArray.get(mCurrPosition));
                }
                break;
            case R.id.photo_camera_show:
                //切换顶部和底部栏的显示
                onPhotoViewClick(0);
                break;
            case R.id.photo_camera_take:
                long currentClickTime = System.currentTimeMillis();
                // The early return also skips the delayed hide message posted at the end of
                // onClick.
                if (currentClickTime - mLastClickTime < maxClickInterval) {
                    return;
                } 
                mLastClickTime = currentClickTime;
                takePhoto();
                break;
        }
        //延长一段时间隐藏事件
        mHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_KEYBAR, 200);
    }
    /**********************************************点击事件******************************************************/
    
    /**********************************************初始化******************************************************/
    private void initView() {
        mViewPage = findViewById(R.id.photo_preview_viewpage);
        mTopBar = findViewById(R.id.photo_preview_topbar);
        mTopBack = findViewById(R.id.photo_preview_back);
        mTopFileName = findViewById(R.id.photo_preview_filename);

        mBottomBar = findViewById(R.id.photo_preview_bottombar);
        mBottomLayout = findViewById(R.id.photo_preview_bottom);
        mBottomDelete = findViewById(R.id.file_bottom_delete);
        mBottomDeleteImage = findViewById(R.id.file_bottom_delete_image);
        mBottomDeleteText = findViewById(R.id.file_bottom_delete_text);
        mBottomShare = findViewById(R.id.file_bottom_share);
        mBottomShareImage = findViewById(R.id.file_bottom_share_image);
        mBottomShareText = findViewById(R.id.file_bottom_share_text);
        mCustomRecycleView = findViewById(R.id.photo_preview_horizontal);
        // Starts with the delete and share buttons shown, enabled and white. Compare mode hides
        // this layout afterwards in initData.
        mBottomLayout.setVisibility(View.VISIBLE);
        mBottomDelete.setEnabled(true);
        mBottomShare.setEnabled(true);
        mBottomDeleteImage.setImageResource(R.drawable.file_delete_select2);
        mBottomShareImage.setImageResource(R.drawable.file_share_select2);
        mBottomDeleteText.setTextColor(Color.WHITE);
        mBottomShareText.setTextColor(Color.WHITE);

        mCameraShowView = findViewById(R.id.photo_camera_show);
        mCompareShowRl = findViewById(R.id.photo_camera_show_rl);
        mCameraTake = findViewById(R.id.photo_camera_take);

        //设置图形旋转
        mCameraShowView.setRoate(true);
    }

    private void initData() {
        // spUtils is created here, before any capture can read the TIME_STAMP preference or write
        // LAST_SAVE_PATH.
        spUtils = new SpUtils(this);
        Bundle extras = getIntent().getExtras();
        // Requires the starting intent to carry extras, and the position it gives must index into
        // the photo list, or the get call below throws.
        mIsCompare = extras.getBoolean(Constant.PHOTO_VIEW_COMPARE);
        mCurrPosition = extras.getInt(Constant.FILENODE_OPEN_POSITION);
        //获取所有的图片个数
        ArrayList<FileNode> photoData = InitCameraDataInstance.getInstance().getFilePhototArray();
        // Copies the singleton's list into fileArray, so later deletions reach this screen only
        // through an explicit refresh.
        fileArray.addAll(photoData);
        //设置PhotoPreviewAdapter
        photoPreviewAdapter = new PhotoPreviewAdapter(this, fileArray, mIsCompare);
        mViewPage.setAdapter(photoPreviewAdapter);
        mViewPage.setCurrentItem(mCurrPosition);
        mTopFileName.setText(fileArray.get(mCurrPosition).getmFileName());
        //设置HorizontalThumbAdapter
        linearLayoutManager = new ScrollSpeedLinearLayoutManager(this);
        linearLayoutManager.setSpeedSlow();
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCustomRecycleView.setLayoutManager(linearLayoutManager);
        // The thumbnail adapter gets the starting position so the right thumbnail is highlighted
        // from the first layout.
        horizontalThumbAdapter = new HorizontalThumbAdapter(this, fileArray, mCurrPosition);
        mCustomRecycleView.setAdapter(horizontalThumbAdapter);
        //缩略图
        int currScrollPostion = mCurrPosition < 4 ? 0 : mCurrPosition - 4;
        //缩略图滚动到当前位置前四个的位置
        mCustomRecycleView.scrollToPosition(currScrollPostion);
        //记录开始值
        lastFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

        // Compare mode sets the shared rotation constants, registers mHandler to receive camera
        // frames and button events, forces landscape, shows the live view and hides delete and
        // share.
        if (mIsCompare) {
            Constant.CAMERA_ROTATE = 90;
            Constant.CAMERA_ROTATE_TIMES = 1;

            MainFrameHandleInstance.getInstance().setmCameraHandler(mHandler);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mCompareShowRl.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after initData, since both adapters it attaches to are created there.
     */
    private void initListener() {
        mTopBack.setOnClickListener(this);

        mBottomDelete.setOnClickListener(this);
        mBottomShare.setOnClickListener(this);

        mViewPage.setOnPageChangeListener(this);
        photoPreviewAdapter.setOnPhotoViewClickListener(this);
        horizontalThumbAdapter.setOnThumbViewClickListener(this);

        // The listener reads the linearLayoutManager field at scroll time, so it still works after
        // updataPhotoData replaces that manager.
        mCustomRecycleView.setOnScrollListener(onScrollListener);

        mCameraTake.setOnClickListener(this);
        mCameraShowView.setOnClickListener(this);
    }
    /**********************************************初始化******************************************************/
    
    /**********************************************拍照完成之后刷新******************************************************/
    //删除文件
    private void deleteFile(FileNode deNode) {

        List<FileNode> fileNodeList = new ArrayList<>();
        fileNodeList.add(deNode);
        // The dialog is given mHandler, and the delete result is handled in the handler's switch
        // rather than here. The list holds exactly one node.
        DeleteFiledialog deleteFiledialog = new DeleteFiledialog(this, mHandler, fileNodeList, R.style.wdDialog);
        deleteFiledialog.show();
        deleteFiledialog.setCanceledOnTouchOutside(false);
        //部分手机每次点击底部横条之后，底部横条就会自动出现，需要手动隐藏
        hideBottomUIMenu();
    }

    //分享文件
    private void shareFile(FileNode shareNode) {
        List<FileNode> fileNodeList = new ArrayList<>();
        fileNodeList.add(shareNode);
        // Wraps the single node in a list because the share helper takes a list of files.
        FileUtil.shareMultipleFile(fileNodeList, this);
        hideBottomUIMenu();
    }

    private void reflashData2Delete() {
        //获取所有的图片个数
        ArrayList<FileNode> photoData = InitCameraDataInstance.getInstance().getFilePhototArray();
        //删除之后重新设置
        fileArray.clear();
        // Refills the same list instance that both adapters already hold.
        fileArray.addAll(photoData);
        //设置PhotoPreviewAdapter
        photoPreviewAdapter.setFileNodeArray(fileArray);
        photoPreviewAdapter.notifyDataSetChanged();
        // Setting the adapter again makes the pager rebuild its pages, not just refresh them.
        mViewPage.setAdapter(photoPreviewAdapter);
        //设置HorizontalThumbAdapter
        horizontalThumbAdapter.setFileNodeArray(fileArray);
        horizontalThumbAdapter.notifyDataSetChanged();

        // The position is clamped to the new last index. For example, with 5 photos and index 4
        // shown, deleting leaves 4 photos and the position becomes 3. With no photos left it
        // becomes -1.
        if (mCurrPosition > fileArray.size() - 1) {
            mCurrPosition = fileArray.size() - 1;
        }
        mViewPage.setCurrentItem(mCurrPosition);
        // The size check keeps get from running on an empty list.
        if (fileArray.size() > 0) {
            mTopFileName.setText(fileArray.get(mCurrPosition).getmFileName());
        } else {
            //都删除了
            mTopFileName.setText("");
        }
    }
    /**********************************************拍照完成之后刷新******************************************************/
    
    /**********************************************回调接口******************************************************/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**********************************************1、PhotoPreviewAdapter******************************************************/
    @Override
    public void onPageSelected(int position) {
        // Keeps the strip in step with the pager: it moves the highlight, smoothly centers the
        // strip and updates the title. Every path that changes the page comes through here.
        mCurrPosition = position;
        horizontalThumbAdapter.setmCurrPosition(mCurrPosition);
        horizontalThumbAdapter.notifyDataSetChanged();
        //添加动画
        mCustomRecycleView.smoothToCenter(mCurrPosition);

        FileNode item = fileArray.get(position);
        mTopFileName.setText(item.getmFileName());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPhotoViewClick(int position) {
        // The position argument is not used; each call just flips both bars together.
        if (isHideBar) {
            mTopBar.setVisibility(View.VISIBLE);
            mBottomBar.setVisibility(View.VISIBLE);

        } else {
            mTopBar.setVisibility(View.GONE);
            mBottomBar.setVisibility(View.GONE);

        }
        isHideBar = !isHideBar;
    }
    /**********************************************PhotoPreviewAdapter******************************************************/

    /**********************************************2、HorizontalThumbAdapter******************************************************/
    @Override
    public void onThumbViewClick(int position) {
        if (mViewPage != null) {
            // When the item changes, ViewPager calls onPageSelected, which then syncs the
            // highlight, the strip and the title.
            mViewPage.setCurrentItem(position);
        }
    }
    /**********************************************HorizontalThumbAdapter******************************************************/

    //滑动优化
    int lastFirstVisibleItemPosition;
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // The field lastFirstVisibleItemPosition is also reset whenever the adapters are
            // rebuilt, so a rebuild does not count as movement.
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            // A drag notes where the strip starts. When the strip comes to rest elsewhere, the
            // thumbnail four slots right of its left edge is selected, the same offset used when
            // the strip is first scrolled. For example, first visible item 6 selects page 10.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                lastFirstVisibleItemPosition = firstVisibleItemPosition;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItemPosition != lastFirstVisibleItemPosition) {
                // ViewPager clamps an index past the last page to the last page. The page change
                // then calls onPageSelected, which smoothly centers the strip on it.
                mViewPage.setCurrentItem(firstVisibleItemPosition + 4);
            }
        }
    };
    /**********************************************设备************************************************/
    /**
     * 设置手机横竖屏
     */
    private void setPhoneOrLand() {
        // Phones are locked to portrait and other devices to landscape.
        if (AppSrceenInfo.getInstance().isPhoneVersion()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    /**********************************************设备******************************************************/
    /**
     * 判断设备的插拔
     */
    private DeviceInsertRegisterReceiver mDeviceInsertRegisterReceiver = null;

    /**
     * Listens for two custom action strings. The receiver is kept in a field so onDestroy can
     * unregister the same instance.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DeviceInsert");
        filter.addAction("DeviceStatusChangeNotifyReflash");

        mDeviceInsertRegisterReceiver = new DeviceInsertRegisterReceiver();
        registerReceiver(mDeviceInsertRegisterReceiver, filter);
    }

    //设备插入时关闭界面，设备状态变化时回到初始界面
    private class DeviceInsertRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "DeviceInsert":
                    // Closes this screen when the action is DeviceInsert.
                    PhotoPreviewActivity.this.finish();
                    break;
                case "DeviceStatusChangeNotifyReflash":
                    // A device status change sends the user to the initial screen through
                    // MainFrameHandleInstance.
                    MainFrameHandleInstance.getInstance().showInitActivity(PhotoPreviewActivity.this);
                    break;
                default:
                    break;
            }
        }
    }
    
    

    //刷新数据
    private void updataPhotoData(String updataPhotoDir) {
        // The position is reset before the reload. If the reload then returns nothing, the old
        // list stays on screen while mCurrPosition is already 0.
        mCurrPosition = 0;

        // Reloads the singleton's photo list, passing mHandler, before it is read on the next
        // line.
        InitCameraDataInstance.getInstance().initCamerData(mHandler);
        ArrayList<FileNode> photoData = InitCameraDataInstance.getInstance().getFilePhototArray();
        
        if (photoData == null || photoData.size() <= 0) {
            return;
        }
        if (fileArray != null) {
            fileArray.clear();
        }
        fileArray.addAll(photoData);
        //设置PhotoPreviewAdapter
        photoPreviewAdapter = new PhotoPreviewAdapter(this, fileArray, mIsCompare);
        photoPreviewAdapter.setOnPhotoViewClickListener(this);
        mViewPage.setAdapter(photoPreviewAdapter);
        mViewPage.setCurrentItem(mCurrPosition);
        mTopFileName.setText(fileArray.get(mCurrPosition).getmFileName());

        //设置HorizontalThumbAdapter
        linearLayoutManager = new ScrollSpeedLinearLayoutManager(this);
        linearLayoutManager.setSpeedSlow();
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCustomRecycleView.setLayoutManager(linearLayoutManager);
        //设置缩略图
        horizontalThumbAdapter = new HorizontalThumbAdapter(this, fileArray, mCurrPosition);
        // Like the pager adapter, the new thumbnail adapter needs its click listener attached
        // again.
        horizontalThumbAdapter.setOnThumbViewClickListener(this);
        mCustomRecycleView.setAdapter(horizontalThumbAdapter);
        //缩略图
        int currScrollPostion = mCurrPosition < 4 ? 0 : mCurrPosition - 4;
        //缩略图滚动到当前位置前四个的位置
        mCustomRecycleView.scrollToPosition(currScrollPostion);
        //记录开始值
        lastFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        
        
    }
}
