/*
 * Hosts the UnityPlayer view and turns each public method the game calls into one request on
 * LibraryCoreAPI or LibraryOAuthAPI. Share methods build their media object on the calling thread,
 * then share posts DoShare to the UI thread; every other call is posted whole with runOnUiThread.
 * Each request gets a fresh listener object. The two library instances are fetched in onCreate,
 * and every lifecycle, result and permission callback is forwarded to both after the super call.
 */
package com.telleria.library_admob;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.telleria.library_admob.config.Constants;
import com.telleria.library_admob.listener.ADListeners;
import com.telleria.library_admob.listener.LoginListeners;
import com.telleria.library_admob.listener.PositionListener;
import com.telleria.library_admob.listener.ShareListeners;
import com.telleria.library_admob.listener.WXMiniProListeners;
import com.telleria.library_core.LibraryCoreAPI;
import com.telleria.library_core.module.PlatformConfig;
import com.telleria.library_core.module.PlatformType;
import com.telleria.library_core.utils.ResourceUtils;
import com.telleria.library_oauthsdk.LibraryOAuthAPI;
import com.telleria.library_oauthsdk.module.MPlatformType;
import com.telleria.library_oauthsdk.share.IShareMedia;
import com.telleria.library_oauthsdk.share.ShareImageMedia;
import com.telleria.library_oauthsdk.share.ShareMiniProMedia;
import com.telleria.library_oauthsdk.share.ShareMusicMedia;
import com.telleria.library_oauthsdk.share.ShareTextMedia;
import com.telleria.library_oauthsdk.share.ShareVideoMedia;
import com.telleria.library_oauthsdk.share.ShareWebMedia;
import com.unity3d.player.UnityPlayer;

/**
 * 游戏的Activity：显示Unity的画面，把游戏的调用交给LibraryCoreAPI和LibraryOAuthAPI，
 * 结果经由SendCallback以 "code=N&msg=..." 回传给游戏。
 * Unity从自己的线程按名字调用下面的公开方法，所以每个方法都在UI线程上执行。
 */
public class U3DActivity extends FragmentActivity {

    // 接收回调的游戏物体
    public static final String UNITY_GAME_OBJECT = "GameCenter";

    /**
     * Created in onCreate and set as the entire content view.
     */
    private UnityPlayer mUnityPlayer;
    /**
     * Both library fields are set in onCreate; every game call and lifecycle forward uses them, so
     * none may run before onCreate.
     */
    private LibraryCoreAPI mCoreAPI;
    private LibraryOAuthAPI mOAuthAPI;

    /**
     * Static so that code without the activity can send msg to the named method on the game
     * object.
     */
    public static void SendCallback(String method, String msg) {
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, method, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);

        mCoreAPI = LibraryCoreAPI.get(this);
        mOAuthAPI = LibraryOAuthAPI.get(this);
        // Runs on each onCreate, so a recreated activity passes the key from Constants again.
        PlatformConfig.SetLocations(Constants.AMAP_WEB_KEY);
    }

    /*************** 游戏调用 *********************/
    public void Login(String platform) {
        // MPlatformType.valueOf needs the exact enum name, e.g. "WEIXIN"; "weixin" or any other
        // string throws IllegalArgumentException inside the posted runnable on the UI thread, not
        // in the caller.
        runOnUiThread(() -> mOAuthAPI.DoLogin(this, MPlatformType.valueOf(platform), new LoginListeners()));
    }

    public void Logout(String platform) {
        runOnUiThread(() -> mOAuthAPI.DoLogout(this, MPlatformType.valueOf(platform)));
    }

    public void ShareWeb(String platform, String title, String description, String webPageUrl) {
        ShareWebMedia media = new ShareWebMedia();
        media.setTitle(title);
        media.setDescription(description);
        media.setWebPageUrl(webPageUrl);
        // Web and music shares attach the launcher icon as thumb plus the thumb directory and the
        // fixed name thumb.png; video and mini-program shares set only the thumb.
        media.setThumb(getIcon());
        media.setImagePath(getThumbPath());
        media.setImageName("thumb.png");
        share(platform, media);
    }

    // 图片由文件的路径(以/结尾)和文件名给出
    public void ShareImage(String platform, String imagePath, String imageName) {
        ShareImageMedia media = new ShareImageMedia();
        // The two parts are joined with no separator, so "/sdcard/shots/" + "a.png" gives
        // "/sdcard/shots/a.png". When decodeFile returns null the launcher icon is shared instead,
        // while the path and name are still passed as given.
        Bitmap image = BitmapFactory.decodeFile(imagePath + imageName);
        media.setImage(image != null ? image : getIcon());
        media.setImagePath(imagePath);
        media.setImageName(imageName);
        share(platform, media);
    }

    public void ShareText(String platform, String text) {
        ShareTextMedia media = new ShareTextMedia();
        media.setText(text);
        share(platform, media);
    }

    public void ShareMusic(String platform, String title, String description, String musicUrl) {
        ShareMusicMedia media = new ShareMusicMedia();
        media.setTitle(title);
        media.setDescription(description);
        media.setMusicUrl(musicUrl);
        media.setThumb(getIcon());
        media.setImagePath(getThumbPath());
        media.setImageName("thumb.png");
        share(platform, media);
    }

    public void ShareVideo(String platform, String title, String description, String videoUrl) {
        ShareVideoMedia media = new ShareVideoMedia();
        media.setTitle(title);
        media.setDescription(description);
        media.setVideoUrl(videoUrl);
        media.setThumb(getIcon());
        share(platform, media);
    }

    public void ShareMiniProgram(String platform, String title, String description, String webPageUrl, String userName, String path) {
        ShareMiniProMedia media = new ShareMiniProMedia();
        media.setTitle(title);
        media.setDescription(description);
        media.setWebPageUrl(webPageUrl);
        // The game's userName and path go into the media's userName and urlPath; the platform
        // string still chooses the target.
        media.setUserName(userName);
        media.setUrlPath(path);
        media.setThumb(getIcon());
        share(platform, media);
    }

    // type: 0 正式版, 1 开发版, 2 体验版
    public void LaunchMiniProgram(String userName, String path, int type) {
        // Always targets WEIXIN, with a new WXMiniProListeners per launch; type is passed on
        // unchecked.
        runOnUiThread(() -> mOAuthAPI.DoMiniProgram(this, MPlatformType.WEIXIN, userName, path, new WXMiniProListeners(), type));
    }

    // type: 0 激励视频, 1 Banner, 2 插屏
    public void LoadAds(int type, String unitId) {
        // All three ad calls target TOUTIAO, and type is not range-checked here; CloseAds takes no
        // unit id.
        runOnUiThread(() -> mOAuthAPI.DoLoadAds(this, MPlatformType.TOUTIAO, type, unitId, new ADListeners()));
    }

    public void ShowAds(int type, String unitId) {
        runOnUiThread(() -> mOAuthAPI.DoShowAds(this, MPlatformType.TOUTIAO, type, unitId, new ADListeners()));
    }

    public void CloseAds(int type) {
        runOnUiThread(() -> mOAuthAPI.DoCloseAds(this, MPlatformType.TOUTIAO, type));
    }

    public void GetLocation() {
        // Location goes through the core library, not the OAuth one, with PlatformType.LOCATION
        // and a fresh PositionListener.
        runOnUiThread(() -> mCoreAPI.DoGetLocation(this, PlatformType.LOCATION, new PositionListener()));
    }

    // runName: "Update" 检查版本文件后更新, "Download" 直接下载 urlPath + fileName
    public void CheckUpdate(String runName, String urlPath, String fileName, int forceUpdate) {
        // forceUpdate is passed on exactly as the game gives it.
        runOnUiThread(() -> mCoreAPI.DoCheckUpdate(this, PlatformType.UPDATE, runName, urlPath, fileName, forceUpdate));
    }

    private void share(String platform, IShareMedia media) {
        // valueOf and DoShare run inside the posted runnable, so a bad platform name fails on the
        // UI thread after the media has already been built.
        runOnUiThread(() -> mOAuthAPI.DoShare(this, MPlatformType.valueOf(platform), media, new ShareListeners()));
    }

    private Bitmap getIcon() {
        // The id comes from ResourceUtils, which looks the name up in the package of
        // LibraryCoreAPI's context; a new Bitmap is decoded on every call.
        return BitmapFactory.decodeResource(getResources(), ResourceUtils.getDrawableId("ic_launcher"));
    }

    // 分享缩略图保存的目录，QQ从这里读取
    private String getThumbPath() {
        // Ends with '/' so a file name can be appended directly, as the media's path-and-name pair
        // expects.
        return getExternalFilesDir(null).getAbsolutePath() + "/";
    }

    /*************** 生命周期，转发给两个库 *********************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every forward below keeps the same order: super first, then the core library, then the
        // OAuth library.
        super.onActivityResult(requestCode, resultCode, data);
        mCoreAPI.onActivityResult(requestCode, resultCode, data);
        mOAuthAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mCoreAPI.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mOAuthAPI.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mCoreAPI.onNewIntent(intent);
        mOAuthAPI.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mCoreAPI.onStart(this);
        mOAuthAPI.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mCoreAPI.onRestart(this);
        mOAuthAPI.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCoreAPI.onResume(this);
        mOAuthAPI.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCoreAPI.onPause(this);
        mOAuthAPI.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCoreAPI.onStop(this);
        mOAuthAPI.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCoreAPI.onDestroy(this);
        mOAuthAPI.onDestroy(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mCoreAPI.onLowMemory(this);
        mOAuthAPI.onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the level is passed on here, whereas onLowMemory passes the activity.
        mCoreAPI.onTrimMemory(level);
        mOAuthAPI.onTrimMemory(level);
    }
}
