/*
 * Application subclass that exposes a static instance, runs start-up work in onCreate, and tracks
 * activities through lifecycle callbacks. onCreate stores this instance, applies the saved
 * language, creates storage folders, sets up the crash handler, and then registers the callbacks.
 * The callbacks keep a started-activity counter that drives the foreground flag and notifies
 * registered listeners, and they keep a list of live activity class names.
 */
package com.ixvovo.application;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.ixvovo.application.Language.LanguageInfo;
import com.ixvovo.application.Language.Strings;
import com.ixvovo.application.function.FunctionSwitch;
import com.ixvovo.application.i4seasonUtil.AppPathInfo;
import com.ixvovo.application.i4seasonUtil.UtilTools;
import com.ixvovo.application.logmanage.CrashHandler;
import com.ixvovo.application.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WDApplication extends MultiDexApplication {
    /**
     * onCreate overwrites this, so getInstance returns the framework-created instance once the app
     * has started.
     */
    private static WDApplication wdApplication;
    private SharedPreferences languageRecord;
    private static Lock reentantLock = new ReentrantLock();
    /**
     * Newest first: names are inserted at index 0 on creation and removed on destruction.
     */
    private List<String> activityList = new ArrayList<>();

    /**
     * Number of activities started minus those stopped; the app counts as foreground while this is
     * above zero.
     */
    private int activityShowCounts ;
    boolean  currentIsStart = false;
    private List<BackgroundOrForegroundListener> backgroundOrForegroundListener = new ArrayList<>();

    /**
     * Double-checked locking: the lock is taken only while the field is still null, and the field
     * is checked again inside the lock.
     */
    public static WDApplication getInstance(){
        if (null == wdApplication) {
            try {
                reentantLock.lock();
                if (null == wdApplication) {
                    wdApplication = new WDApplication();
                }
            } finally {
                reentantLock.unlock();
            }
        }
        return wdApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wdApplication = this;

        // Language and folders are set up before the crash handler is initialised and before
        // callbacks are registered.
        initApplicationInformation();

        //crash handling
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(getApplicationContext());

        backgroundOrForeground(this);
    }

    private void initApplicationInformation(){
        initAppVendorValue();
        initMulitLanguage();
        createTempCacheDir();
    }

    /**
     * Applies the saved language setting at start-up.
     */
    private void initMulitLanguage(){
        Strings.initLanguage(this);

        final String languageSet = LanguageInfo.getInstance().getSetLanguage(getApplicationContext());
        final String curLanguage = Strings.getLanguage();
        // Cleared on every path, before the saved value is compared.
        LanguageInfo.isAUTO = false;
        // Nothing changes when the saved value matches the current language. An empty value or
        // "auto" also leaves the current language in place. Any other value is applied.
        if(languageSet.equals(curLanguage)){
            return;
        }else if (languageSet.equals("") || languageSet.equals("auto")) {
            //TODO nothing now
        } else {
            Strings.setLanguage(getApplicationContext(), languageSet);
        }
    }


    /**
     * Creates the log and camera-data folders on every start. The PDF folder is created only when
     * that feature switch is on.
     */
    private void createTempCacheDir(){
        UtilTools.createFolderInSdcard(AppPathInfo.getLogPath());
        UtilTools.createFolderInSdcard(AppPathInfo.getSaveCameraDataPath());
        UtilTools.createFolderInSdcard(AppPathInfo.getSaveCameraDataPath2AndroidO());
        if(FunctionSwitch.SUPPORT_PDF)
            UtilTools.createFolderInSdcard(AppPathInfo.getSavePdfPath());
    }



    public SharedPreferences getLanguageRecord() {
        return languageRecord;
    }


    private void initAppVendorValue(){

    }

    public void setLanguageRecord(SharedPreferences languageRecord) {
        this.languageRecord = languageRecord;
    }

    public void backgroundOrForeground(Application application) {

        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Indexed by class name, so two live instances of one activity add two equal
                // entries.
                activityList.add(0, activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityShowCounts++;
                // Only the step from 0 to 1 is treated as entering the foreground. For example, A
                // starts (1, listeners fire), then B starts (2, nothing happens).
                if(activityShowCounts == 1){
                    LogWD.writeMsg(this,1,"APP进入了前台");
                    currentIsStart = true;
                    if (backgroundOrForegroundListener != null && backgroundOrForegroundListener.size() > 0){
                        for (BackgroundOrForegroundListener listener : backgroundOrForegroundListener) {
                            listener.onForeground();
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityShowCounts--;
                // Continuing the example, A stops (1, nothing happens) and B stops (0,
                // onBackground fires).
                if(activityShowCounts == 0){
                    LogWD.writeMsg(this,1,"APP进入了后台");
                    currentIsStart = false;
                    if (backgroundOrForegroundListener != null && backgroundOrForegroundListener.size() > 0){
                        for (BackgroundOrForegroundListener listener : backgroundOrForegroundListener) {
                            listener.onBackground();
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removes the first matching name, which is the most recently created entry for
                // that class.
                activityList.remove(activity.getLocalClassName());
            }
        });
    }

    public boolean isCurrentIsStart() {
        return currentIsStart;
    }

    /**
     * Adds the listener without checking for duplicates, so a listener added twice is notified
     * twice.
     */
    public void setBackgroundOrForegroundListener(BackgroundOrForegroundListener listener) {
        backgroundOrForegroundListener.add(listener);
    }

    /**
     * Removes one occurrence of the listener.
     */
    public void removeBackgroundOrForegroundListener(BackgroundOrForegroundListener listener) {
        backgroundOrForegroundListener.remove(listener);
    }

    public interface BackgroundOrForegroundListener{
        void onForeground();
        void onBackground();
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public List<String> getActivityList(){
        return activityList;
    }
}
