/*
 * Shows a cached photo and an editable memo, then posts them to Facebook as one photo with a
 * caption. The static saveCache writes a serialized byte array to a fixed file name, and loadCache
 * reads it back in onCreate; if no bitmap comes out, the activity closes. Sharing needs a current
 * access token. Without one, share() starts a publish-permission login whose result reaches the
 * registered callback only through onActivityResult, and a successful login calls share() again.
 * The memo is filled with the title only after the entry animation ends.
 */
package com.solnovex.ridi.reader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.solnovex.ridi.Logger;
import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.animation.AnimationEndListener;
import com.solnovex.ridi.common.animation.AnimationFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

@SuppressWarnings("deprecation")
public class FacebookShareActivity extends Activity {
    private String title;
    private String url;
    private Bitmap cachedPhoto;
    ProgressDialog progressDialog;
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_share);
        // The SDK is initialized at most once per process, and the current login is cleared right
        // after, so the first share in a process goes through the login branch of share().
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
            LoginManager.getInstance().logOut();
        }
        callbackManager = CallbackManager.Factory.create();
        // Login results arrive here via callbackManager. Success retries share(), which now finds
        // a token, while cancel leaves the screen as it is.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                share();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                // The network hint is appended only when the app is not locked.
                String message = "페이스북 연결에 실패했습니다";
                if (!RidibooksApp.isAppLocked()) {
                    message += ". 네트워크 연결 상태를 확인해주세요.";
                }
                Toast.makeText(FacebookShareActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        // cache_size becomes the input stream's buffer size, so it must be positive. With the
        // default 0 the stream constructor throws, loadCache logs it, and the photo stays null.
        loadCache(intent.getStringExtra("cache_path"), intent.getIntExtra("cache_size", 0));
        // Without a decoded photo there is nothing to show or share, so the activity closes before
        // any view is wired.
        if (cachedPhoto == null) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.photo)).setImageBitmap(cachedPhoto);
        ((ImageButton) findViewById(R.id.btnSend)).setOnClickListener(this::onSendClicked);
        ((ImageButton) findViewById(R.id.btnClose)).setOnClickListener(this::onCloseClicked);
        startEntryAnimation();
    }

    final void onSendClicked(View v) {
        share();
    }

    final void onCloseClicked(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what delivers the login result to the callback registered in
        // onCreate; without it, a login started by share() never completes.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    protected void startEntryAnimation() {
        ImageView el = (ImageView) findViewById(R.id.photo);
        int length = cachedPhoto.getHeight();
        // The arguments keep one axis at zero and run the other from minus the bitmap height to
        // zero over 500 ms with deceleration; the memo is filled only when this ends.
        Animation animation = AnimationFactory.create(
                0.0f, 0.0f,
                -1.0f * length, 0.0f,
                500, false, new DecelerateInterpolator(),
                new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fillMemoWithTitle();
                    }
                }
        );
        el.startAnimation(animation);
    }

    protected void fillMemoWithTitle() {
        EditText memo = (EditText) findViewById(R.id.memo);
        // For a title Foo this sets two line breaks, then " <Foo>" and a fixed suffix, which
        // leaves room above for the user's note. It replaces anything typed before the animation
        // ended.
        String memoString = "\n\n <" + title + "> 중에서";
        memo.setText(memoString);
    }

    /**
     * Writes the bytes as one serialized object into fb_share_cache under path, creating the
     * directories first. loadCache expects exactly this format, so raw image bytes written another
     * way would fail its readObject. Returns false on any exception, including a non-positive
     * bufferSize.
     */
    public static boolean saveCache(String path, byte[] cache, int bufferSize) {
        new File(path).mkdirs();
        File file = new File(path, "fb_share_cache");
        try {
            file.createNewFile();
        } catch (Exception e) {
            return false;
        }
        try {
            BufferedOutputStream bstream = new BufferedOutputStream(new FileOutputStream(file), bufferSize);
            ObjectOutputStream stream = new ObjectOutputStream(bstream);
            stream.writeObject(cache);
            stream.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void loadCache(String path, int bufferSize) {
        // A missing file leaves cachedPhoto null without logging. A failed read is logged, and
        // bytes that are not an image make decodeByteArray return null.
        File cacheFile = new File(path, "fb_share_cache");
        if (cacheFile.exists()) {
            try {
                BufferedInputStream bstream = new BufferedInputStream(new FileInputStream(cacheFile), bufferSize);
                ObjectInputStream stream = new ObjectInputStream(bstream);
                byte[] data = (byte[]) stream.readObject();
                cachedPhoto = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
                Logger.log(getClass(), e);
            }
        }
    }

    final void share() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            progressDialog = ProgressDialog.show(this, null, "페이스북에 공유중입니다", true);
            EditText memo = (EditText) findViewById(R.id.memo);
            // The caption is the memo, then " - ", then the url extra; for example, memo "hi" and
            // url "x" give "hi - x".
            String caption = memo.getText().toString() + " - " + url;
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(cachedPhoto)
                    .setCaption(caption)
                    .build();
            // Every outcome dismisses the progress dialog. Only success closes the activity, so
            // after an error the user can press send again.
            ShareApi.share(new SharePhotoContent.Builder().addPhoto(photo).build(), new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    RidibooksApp.dismissDialog(progressDialog);
                    Toast.makeText(FacebookShareActivity.this, "페이스북 공유가 완료되었습니다", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onCancel() {
                    RidibooksApp.dismissDialog(progressDialog);
                }

                @Override
                public void onError(FacebookException error) {
                    RidibooksApp.dismissDialog(progressDialog);
                    Crashlytics.logException(error);
                    Logger.log(FacebookShareActivity.class, error);
                    Toast.makeText(FacebookShareActivity.this, "페이스북 공유 중 에러가 발생했습니다", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Asks for publish permission. The user's answer comes back through onActivityResult
            // to the callback registered in onCreate.
            LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
        }
    }
}
