/*
 * Builds a settings panel for making PDFs, with three entries that open the header/footer setup,
 * PDF making and PDF history screens through MainFrameHandleInstance. When the PDF feature switch
 * is on and a stored flag says this is the first PDF run, it shows a sample page on a background
 * and runs a guided overlay: a header step, then a footer step. Each step can start an image
 * picker on the hosting Activity. The pick comes back through onActivityResult, where the request
 * code chooses the slot, the JPEG check runs and the image is previewed. Pressing Next stores the
 * chosen image's file path in SpUtils, and onDestory hides the background and any overlays
 * created.
 */
package com.ixvovo.application.setting.maincv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.function.FunctionSwitch;
import com.ixvovo.application.homepage.view.GuideView;
import com.ixvovo.application.i4seasonUtil.Constant;
import com.ixvovo.application.i4seasonUtil.SpUtils;
import com.ixvovo.application.i4seasonUtil.UtilTools;
import com.ixvovo.application.mainframe.MainFrameHandleInstance;
import com.ixvovo.application.setting.view.CenterView;
import com.ixvovo.ruiaoshixun.R;

/**
 * mContext must be an Activity whenever an image is picked, because acceptPhoto2Album casts it to
 * Activity to start the picker and receive the result.
 */
public class WsPdfMakeCv extends CenterView implements View.OnClickListener {

    private TextView mHeaderFooterSetting;
    private TextView mPdfManufacture;
    private TextView mPdfManufactureEnable;
    private TextView mPdfHistory;
    private LinearLayout mPdfBg;

    /**
     * Content URIs of the images last accepted for the header, footer and logo slots. Each stays
     * null until onActivityResult receives a JPEG for that slot, and the Next handlers store only
     * non-null ones.
     */
    private Uri mHeaderUri ,mFooterUri ,mLogoUri;

    private RelativeLayout mPdfHeader;
    private ImageView mPdfHeaderIcon;
    private TextView mPdfHeaderHint;

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult to choose the
     * slot that the returned image fills: header 0, footer 1, logo 2.
     */
    private static final int PHOTO_REQUEST_HEADER = 0;
    private static final int PHOTO_REQUEST_FOOTER = 1;
    private static final int PHOTO_REQUEST_LOGO = 2;

    private RelativeLayout mPdfFotter;
    private ImageView mPdfFooterIcon;
    private TextView mPdfFooterHint;

    private ImageView mPdfLogo;

    /**
     * These views belong to the inflated guide overlay itself, not to the page widgets beneath it.
     * A picked image is therefore previewed in both the overlay and the page.
     */
    private ImageView mPdfGuideHeaderIcon;
    private TextView mPdfGuideHeaderHint;
    private GuideView mHeaderGuideView;

    private ImageView mPdfGuideFooterIcon;
    private TextView mPdfGuideFooterHint;
    private GuideView mFotterGuideView;

    private GuideView mLogoGuideView;

    private Context mContext;

    private SpUtils spUtils;

    public WsPdfMakeCv(Context context) {
        this(context, null);
    }

    /**
     * The layout is inflated first because every findViewById in initView resolves against its
     * children. initData reads those views and initListener attaches clicks to them, so the three
     * init calls must keep this order.
     */
    public WsPdfMakeCv(Context context, AttributeSet attrs) {
        super(context, attrs);
        getInflater().inflate(R.layout.ws_pdf_setting, this);
        mContext = context;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mHeaderFooterSetting = findViewById(R.id.app_pdf_header_footer);
        mPdfManufacture = findViewById(R.id.app_pdf_manufacture);
        mPdfManufactureEnable = findViewById(R.id.app_pdf_manufacture_enable);
        mPdfHistory = findViewById(R.id.app_pdf_show_history);
        mPdfBg = findViewById(R.id.pdf_bg);

    }

    private void initData() {
        mHeaderFooterSetting.setText(Strings.getString(R.string.Settings_PDF_SettingHeader_Footer, mContext));
        mPdfManufacture.setText(Strings.getString(R.string.Settings_PDF_Setting_Manufacture, mContext));
        mPdfHistory.setText(Strings.getString(R.string.PDF_Show_History, mContext));

        // spUtils is created here and later used by the guide click handlers, so the guides must
        // only be built after this line.
        spUtils = new SpUtils(mContext);
        // With no stored time the default of 0 is used, so spaceTime then equals the current epoch
        // milliseconds. The value is only written to standard output.
        long time = spUtils.getLong(Constant.PDF_MAKEABLE_TIME,0L);
        System.out.println("System.currentTimeMillis(): "+System.currentTimeMillis());
        long spaceTime = System.currentTimeMillis()-time;
        System.out.println("spaceTime: "+spaceTime);
        // The default of true makes a fresh install with no stored flag count as the first run.
        boolean isFirstRun = spUtils.getBoolean(Constant.APP_IS_FIRST_RUN_PDF, true);
        // Show the header/footer guide only on the first PDF run
        if (FunctionSwitch.SUPPORT_PDF && isFirstRun){
            // The flag is cleared before any guide step is shown, so leaving the guide partway
            // still keeps it from reappearing on a later construction.
            spUtils.putBoolean(Constant.APP_IS_FIRST_RUN_PDF, false);
            mPdfBg.setVisibility(View.VISIBLE);
            initPdfGuideView();
        }
    }

    private void initListener() {
        // Only these three labels receive the click listener handled in onClick.
        mHeaderFooterSetting.setOnClickListener(this);
        mPdfManufacture.setOnClickListener(this);
        mPdfHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id and passes mContext so the target screen opens from
        // this view's context. Other ids match no case and do nothing.
        switch (v.getId()) {
            case R.id.app_pdf_header_footer:
                MainFrameHandleInstance.getInstance().showPDFHeaderFooterSettingActivity(mContext);
                break;
            case R.id.app_pdf_manufacture:
                MainFrameHandleInstance.getInstance().showPDFMakeActivity(mContext);
                break;
            case R.id.app_pdf_show_history:
                MainFrameHandleInstance.getInstance().showPDFFileManagerActivity(mContext);
                break;
        }
    }

    @Override
    public void onDestory() {
        // The null checks cover the case where no guide was ever built (not a first run). They
        // also cover the footer guide, which only exists after the header step's Next has been
        // pressed.
        super.onDestory();
        mPdfBg.setVisibility(View.GONE);
        if (mHeaderGuideView != null){
            mHeaderGuideView.hide();
        }
        if (mFotterGuideView != null){
            mFotterGuideView.hide();
        }
    }


    /**
     * Looks up and labels the sample page shown under the overlay, then starts the header step. It
     * runs only after inflation and after mPdfBg has been made visible in initData.
     */
    private void initPdfGuideView( ) {
        mPdfHeader = findViewById(R.id.pdf_header);
        // The header and footer blocks reuse the same child ids, so each lookup is scoped to its
        // own container to get separate views.
        mPdfHeaderIcon = mPdfHeader.findViewById(R.id.pdf_header_or_footer);
        mPdfHeaderHint = mPdfHeader.findViewById(R.id.pdf_header_or_footer_size);

        mPdfFotter = findViewById(R.id.pdf_footer);
        mPdfFooterIcon = mPdfFotter.findViewById(R.id.pdf_header_or_footer);
        mPdfFooterHint = mPdfFotter.findViewById(R.id.pdf_header_or_footer_size);

        mPdfLogo = findViewById(R.id.pdf_logo);

        mPdfHeaderHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint,mContext));
        mPdfFooterHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint,mContext));

        TextView mPdfTitleContent = findViewById(R.id.pdf_title_content);
        TextView mPdfTitleTpe = findViewById(R.id.pdf_title_motorcyle_type);
        TextView mPdfTitleNumber = findViewById(R.id.pdf_title_plate_number);
        TextView mPdfTitleMileage = findViewById(R.id.pdf_title_mileage);
        TextView mPdfTitleKM = findViewById(R.id.pdf_title_mileage_unit);
        TextView mPdfRemark = findViewById(R.id.pdf_remark);
        TextView mPdfPicOld = findViewById(R.id.pdf_pic_old);
        TextView mPdfPicNew = findViewById(R.id.pdf_pic_new);
        TextView mPdfJishi = findViewById(R.id.pdf_jishi);
        TextView mPdfRemarkSelect = findViewById(R.id.pdf_remark_select);

        // Every label text comes from Strings.getString with the resource id and mContext, the
        // same way as the entry labels in initData.
        mPdfTitleContent.setText(Strings.getString(R.string.PDF_Title_Content,mContext));
        mPdfTitleTpe.setText(Strings.getString(R.string.PDF_Motorcyle_Type,mContext));
        mPdfTitleNumber.setText(Strings.getString(R.string.PDF_Plate_Number,mContext));
        mPdfTitleMileage.setText(Strings.getString(R.string.PDF_Mileage,mContext));
        mPdfTitleKM.setText(Strings.getString(R.string.PDF_Mileage_Unit,mContext));
        mPdfPicOld.setText(Strings.getString(R.string.PDF_PIC_Old,mContext));
        mPdfPicNew.setText(Strings.getString(R.string.PDF_PIC_New,mContext));
        mPdfRemark.setText(Strings.getString(R.string.PDF_REMARK_TITLE,mContext));
        mPdfJishi.setText(Strings.getString(R.string.PDF_USENAME,mContext));
        mPdfRemarkSelect.setText(Strings.getString(R.string.PDF_PIC_Hint,mContext));

        setGuideHeader();
    }


    /**
     * Builds the first guide step: a custom overlay targeting the page header block, with a Select
     * File button that opens the picker and a Next button that moves on to the footer step.
     */
    private void setGuideHeader() {
        View header =  View.inflate(mContext,R.layout.guide_set_header, null);
        // MATCH_PARENT in both directions lets the custom guide content fill the area the overlay
        // gives it.
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPdfGuideHeaderHint = header.findViewById(R.id.pdf_header_or_footer_size);
        TextView mPdfGuideHeaderHint1 = header.findViewById(R.id.pdf_guide_header_hint);
        mPdfGuideHeaderIcon = header.findViewById(R.id.pdf_header_or_footer);
        TextView mTvLeft = header.findViewById(R.id.button_left);//选择文件
        TextView mTvRight = header.findViewById(R.id.button_right);//下一步


        mPdfGuideHeaderHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint,mContext));
        mPdfGuideHeaderHint1.setText(Strings.getString(R.string.PDF_Header_Hint,mContext));
        mTvLeft.setText(Strings.getString(R.string.PDF_File_Select,mContext));
        mTvRight.setText(Strings.getString(R.string.PDF_Guide_Next,mContext));

        // The font is loaded from assets on each guide step. Typeface.createFromAsset throws if
        // the asset path is not found.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/senty.ttf");
        mPdfGuideHeaderHint1.setTypeface(typeface);
        mTvLeft.setTypeface(typeface);
        mTvRight.setTypeface(typeface);

        // setClickView registers the two buttons so that their clicks reach the listener below,
        // and the overlay highlights mPdfHeader.
        mHeaderGuideView = GuideView.Builder.newInstance(mContext)
                .setTargetView(mPdfHeader)
                .setCustomGuideView(header)
                .setClickView(mTvLeft, mTvRight)
                .setDirction(GuideView.Direction.SELF_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        switch (v.getId()) {
                            case R.id.button_left:

                                // This only launches the picker. The result arrives later in
                                // onActivityResult with request code 0, which sets mHeaderUri and
                                // shows the preview.
                                acceptPhoto2Album(PHOTO_REQUEST_HEADER);
                                break;
                            case R.id.button_right:

                                // The header overlay is hidden and the footer step is shown before
                                // the header path is saved. If no image was picked, nothing is
                                // written and any earlier PDF_HEADER value stays.
                                mHeaderGuideView.hide();
                                setGuideFooter();

                                if (mHeaderUri != null) {
                                    try {
                                        // If converting the URI to a path throws, the error is
                                        // printed and the header is not saved, but the guide has
                                        // already moved on to the footer.
                                        String headerImgPath = UtilTools.getPath2Uri(mHeaderUri,mContext);
                                        spUtils.putString(Constant.PDF_HEADER, headerImgPath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        mHeaderGuideView.show();

    }

    /**
     * Builds the second guide step. It mirrors the header step but targets mPdfFotter, and its
     * Next button ends the guide.
     */
    private void setGuideFooter() {
        View footer =  View.inflate(mContext,R.layout.guide_set_footer, null);
        footer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPdfGuideFooterHint = footer.findViewById(R.id.pdf_header_or_footer_size);
        TextView mPdfGuideFooterHint1 = footer.findViewById(R.id.pdf_guide_footer_hint);
        mPdfGuideFooterIcon = footer.findViewById(R.id.pdf_header_or_footer);
        TextView mTvLeft = footer.findViewById(R.id.button_left);//选择文件
        TextView mTvRight = footer.findViewById(R.id.button_right);//下一步

        mPdfGuideFooterHint.setText(Strings.getString(R.string.PDF_Header_Footer_Size_Hint,mContext));
        mPdfGuideFooterHint1.setText(Strings.getString(R.string.PDF_Footer_Hint,mContext));
        mTvLeft.setText(Strings.getString(R.string.PDF_File_Select,mContext));
        mTvRight.setText(Strings.getString(R.string.PDF_Guide_Next,mContext));

        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/senty.ttf");
        mPdfGuideFooterHint1.setTypeface(typeface);
        mTvLeft.setTypeface(typeface);
        mTvRight.setTypeface(typeface);

        mFotterGuideView = GuideView.Builder.newInstance(mContext)
                .setTargetView(mPdfFotter)
                .setCustomGuideView(footer)
                .setClickView(mTvLeft, mTvRight)
                .setDirction(GuideView.Direction.SELF_TOP)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        switch (v.getId()) {
                            case R.id.button_left:

                                // The result comes back with request code 1 and fills mFooterUri
                                // and the footer previews.
                                acceptPhoto2Album(PHOTO_REQUEST_FOOTER);
                                break;
                            case R.id.button_right:

                                // Ends the guide: stores the footer path if one was chosen, hides
                                // the grey background, and writes the first-run flag as false
                                // again.
                                mFotterGuideView.hide();

                                if (mFooterUri != null) {
                                    try {
                                        String footerImgPath = UtilTools.getPath2Uri(mFooterUri,mContext);
                                        spUtils.putString(Constant.PDF_FOOTER, footerImgPath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                mPdfBg.setVisibility(View.GONE);

                                spUtils.putBoolean(Constant.APP_IS_FIRST_RUN_PDF, false);

                                break;
                            default:
                                break;
                        }
                    }
                });
        mFotterGuideView.show();


    }

    /**
     * Builds a logo step targeting mPdfLogo with a circular highlight. Its Next button closes the
     * guide like the footer step and stores PDF_LOGO when a logo was chosen.
     */
    private void setGuideLogo() {
        View logo =  View.inflate(mContext,R.layout.guide_set_logo, null);
        logo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView mPdfGuideLogoHint = logo.findViewById(R.id.pdf_guide_logo_hint);
        TextView mTvLeft = logo.findViewById(R.id.button_left);//选择文件
        TextView mTvRight = logo.findViewById(R.id.button_right);//下一步

        mPdfGuideLogoHint.setText(Strings.getString(R.string.PDF_Footer_Logo,mContext));
        mTvLeft.setText(Strings.getString(R.string.PDF_File_Select,mContext));
        mTvRight.setText(Strings.getString(R.string.PDF_Guide_Next,mContext));

        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/senty.ttf");
        mPdfGuideLogoHint.setTypeface(typeface);
        mTvLeft.setTypeface(typeface);
        mTvRight.setTypeface(typeface);
        mLogoGuideView = GuideView.Builder.newInstance(mContext)
                .setTargetView(mPdfLogo)
                .setCustomGuideView(logo)
                .setClickView(mTvLeft, mTvRight)
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)
                .setBgColor(getResources().getColor(R.color.guide_pdf_bg))
                .setOnClickViewListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        switch (v.getId()) {
                            case R.id.button_left:

                                // The result comes back with request code 2, sets mLogoUri and
                                // loads the preview into mPdfLogo.
                                acceptPhoto2Album(PHOTO_REQUEST_LOGO);
                                break;
                            case R.id.button_right:

                                mLogoGuideView.hide();

                                mPdfBg.setVisibility(View.GONE);

                                if (mLogoUri != null) {
                                    try {
                                        String logoImgPath = UtilTools.getPath2Uri(mLogoUri,mContext);
                                        spUtils.putString(Constant.PDF_LOGO, logoImgPath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                spUtils.putBoolean(Constant.APP_IS_FIRST_RUN_PDF, false);
                                break;
                            default:
                                break;
                        }
                    }
                });
        mLogoGuideView.show();
    }

    // Picks an image from the gallery, falling back to a generic content chooser
    private void acceptPhoto2Album(int requestCode) {

        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            ((Activity)mContext).startActivityForResult(intent,requestCode);
        }catch (Exception e){
            try {
                Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
                // The wildcard type lets any openable file be picked. Non-JPEG picks are rejected
                // afterwards by the extension check in onActivityResult.
                mIntent.setType("*/*");
                mIntent.addCategory(Intent.CATEGORY_OPENABLE);
                ((Activity)mContext).startActivityForResult(mIntent, requestCode);
            }catch (Exception e2){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null){return;}
         // The path starts empty, so a failed conversion leaves a string that fails the JPEG check
         // and leads to the error toast.
         String filePath = "";
        Uri selectedImage = data.getData();
        try {
            filePath = UtilTools.getPath2Uri(selectedImage,mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The suffix check ignores case: /sdcard/a.jpg becomes /SDCARD/A.JPG and matches, while
        // photo.png or x.jpeg.bak does not match.
        String upperFilePath = filePath.toUpperCase();
        if (upperFilePath.endsWith("JPG") || upperFilePath.endsWith("JPEG")) {

            // The request code chooses the slot. A JPEG returned with any other code passes the
            // check but changes nothing.
            switch (requestCode) {

                case PHOTO_REQUEST_HEADER:

                    // The URI is kept for the header Next handler. Each preview loads only once
                    // its views exist, the overlay copy after setGuideHeader and the page copy
                    // after initPdfGuideView, and the size hint is hidden in place of the picture.
                    mHeaderUri = selectedImage;
                    if (mPdfGuideHeaderHint != null){
                        mPdfGuideHeaderHint.setVisibility(View.GONE);
                        Glide.with(mContext)
                                .load(selectedImage)
                                .into(mPdfGuideHeaderIcon);
                    }

                    if (mPdfHeaderHint != null){
                        mPdfHeaderHint.setVisibility(View.GONE);
                        Glide.with(mContext)
                                .load(selectedImage)
                                .into(mPdfHeaderIcon);
                    }
                    break;

                case PHOTO_REQUEST_FOOTER:

                    // Same as the header case for the footer. mPdfGuideFooterHint stays null until
                    // setGuideFooter runs, so before that only the page preview updates.
                    mFooterUri = selectedImage;
                    if (mPdfGuideFooterHint != null){
                        mPdfGuideFooterHint.setVisibility(View.GONE);
                        Glide.with(mContext)
                                .load(selectedImage)
                                .into(mPdfGuideFooterIcon);
                    }

                    if (mPdfFooterHint != null){
                        mPdfFooterHint.setVisibility(View.GONE);
                        Glide.with(mContext)
                                .load(selectedImage)
                                .into(mPdfFooterIcon);
                    }
                    break;

                case PHOTO_REQUEST_LOGO:

                    // The logo has no hint text to hide, so the image loads straight into
                    // mPdfLogo.
                    mLogoUri = selectedImage;
                    Glide.with(mContext)
                            .load(selectedImage)
                            .into(mPdfLogo);
                    break;

                default:
                    break;

            }
        } else {
            // Shown for any path not ending in JPG or JPEG, including the empty path left by a
            // failed conversion. No slot or preview changes.
            UtilTools.showToast(mContext , Strings.getString(R.string.PDF_Image_Error,mContext));
        }

    }

}
