/*
 * Runs the entry screen: a splash image animates for five seconds, then the splash layout is
 * hidden and storage read permission is requested. In onCreate, two Firebase listeners read ad
 * unit ids from the database. They save each id in default shared preferences, then build and load
 * an interstitial ad and a native ad shown in a template view. The streaming and external buttons
 * go through ShowAd or ShowAd2, which show the interstitial when it is ready and then open
 * MainActivity or externall_videos. The support button and the back key open rating dialogs whose
 * submitted feedback becomes an email intent in send.
 */
package de.melvono.stream.player.videoplayer;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.ads.nativetemplates2.TemplateView2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.FirebaseApp;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

public class first_activity extends AppCompatActivity implements View.OnClickListener{
    Button support;
    Button streaming;
    Button external;
    private RelativeLayout mainlayout_Splash;
    private LinearLayout nativeAdLayout;
    /**
     * Created only inside the interstitial listener, right after Admobadunit is assigned, so
     * ShowAd and ShowAd2 test Admobadunit before touching this field.
     */
    private InterstitialAd mInterstitialAd;
    private String Admobadunit;
    String message;
    private Firebase mRef;
    private Firebase mRef2;
    private ValueEventListener mListener;
    private ValueEventListener mListener2;
    private String adnative;
    /**
     * Compared in onActivityResult with the request code of the returning activity.
     */
    private static final int REQUEST_CODE = 1;
    String accountName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_activity);

        mainlayout_Splash = findViewById(R.id.mainlayout_Splash);
        ImageView splashImage = findViewById(R.id.im);
        splashImage.setAnimation(AnimationUtils.loadAnimation(this,R.anim.from_bottom));

        // The Runnable runs on the main thread after 5000 ms, so the permission request and the
        // hiding of the splash wait until the splash animation has played; the buttons below are
        // wired right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                permi();
                mainlayout_Splash.setVisibility(View.GONE);
            }
        }, 5000);


        support = findViewById(R.id.support);
        streaming = findViewById(R.id.streaming);
        external= findViewById(R.id.external);
        nativeAdLayout = findViewById(R.id.ln);
        support.setOnClickListener(this);
        streaming.setOnClickListener(this);
        external.setOnClickListener(this);
        // Both Firebase setups run before the Firebase references below are created, since the
        // legacy client needs its Android context set first.
        FirebaseApp.initializeApp(this);
        Firebase.setAndroidContext(this);

        mRef = new Firebase("https://YOUR-PROJECT-ID.firebaseio.com/interstitial");
        mRef2 = new Firebase("https://YOUR-PROJECT-ID.firebaseio.com/native");

        // addValueEventListener delivers the current value and then every later change. Each
        // delivery stores the id under "inter" and replaces mInterstitialAd with a new ad for that
        // id, starting its load. The returned listener is kept so onDestroy can detach it.
        mListener = mRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Admobadunit=dataSnapshot.getValue(String.class);
                PreferenceManager.getDefaultSharedPreferences(first_activity.this).edit().putString("inter", Admobadunit).apply();
                mInterstitialAd = new InterstitialAd(first_activity.this);
                mInterstitialAd.setAdUnitId(Admobadunit);
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }
            @Override
            public void onCancelled(FirebaseError error) {

            }



        });
        // Native ad loading starts alongside the interstitial; both depend only on database
        // callbacks, so neither ad exists until the first value arrives.
        call_native_ad();

    }
    /**
     * Asks for READ_EXTERNAL_STORAGE through the Permissions helper; the grant callback is empty,
     * so nothing here waits on the answer.
     */
    public void permi(){
        Permissions.check(this, Manifest.permission.READ_EXTERNAL_STORAGE, null, new PermissionHandler() {
            @Override
            public void onGranted() {


            }

        });

    }
    public void call_native_ad(){
        // Like the interstitial listener, this reruns on every change and saves the id under
        // "native". nativeAdLayout is made visible only once a native ad has arrived.
        mListener2 = mRef2.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                adnative=dataSnapshot.getValue(String.class);
                PreferenceManager.getDefaultSharedPreferences(first_activity.this).edit().putString("native", adnative).apply();
                // Each change builds a fresh AdLoader for the new id; the loaded ad is handed to
                // the TemplateView2 inside nativeAdLayout.
                AdLoader adLoader = new AdLoader.Builder(first_activity.this, adnative)
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                nativeAdLayout.setVisibility(View.VISIBLE);
                                TemplateView2 template = findViewById(R.id.my_templaten);
                                template.setNativeAd(unifiedNativeAd);

                            }
                        })
                        .build();
                adLoader.loadAd(new PublisherAdRequest.Builder().build());
            }
            @Override
            public void onCancelled(FirebaseError error) {

            }



        });




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching both listeners stops database callbacks from building ads for a destroyed
        // activity; this relies on onCreate having set both references and both listeners.
        mRef.removeEventListener(mListener);
        mRef2.removeEventListener(mListener2);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: support opens the session-1 rating dialog, while external and
        // streaming pass through the interstitial step before opening their screens.
        switch (v.getId()){
            case R.id.support:

                rate2();

                break;
            case R.id.external:
                ShowAd2();
                break;
            case R.id.streaming:
                ShowAd();
                break;

        }



    }
    public void gotovideo()
    {
        startActivity(new Intent(this, MainActivity.class));
    }
    /**
     * With no ad id yet, MainActivity opens straight away. With an id, a loaded ad is shown and
     * MainActivity opens when it is closed. An ad that is not loaded is not waited for: the screen
     * opens now and a new load begins for the next click.
     */
    public void ShowAd(){
        if (Admobadunit!=null){
            if (mInterstitialAd.isLoaded()) {

                mInterstitialAd.show();
                // Showing ad

            } else {
                gotovideo();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());



                Log.d("TAG", "The interstitial wasn't loaded yet.");

            }
            // The listener is set on every call, replacing the previous one; only onAdClosed acts,
            // opening MainActivity and loading the next interstitial.
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    // load the next interstitial.

                    gotovideo();
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }


                @Override
                public void onAdLoaded() {

                }
            });
        }else {

            gotovideo();
        }
    }
    public void gotoextra()
    {
        startActivity(new Intent(this, externall_videos.class));
    }
    /**
     * Same flow as ShowAd, but every path leads to externall_videos through gotoextra.
     */
    public void ShowAd2(){

        if (Admobadunit!=null){
            if (mInterstitialAd.isLoaded()) {

                mInterstitialAd.show();
                // Showing ad

            } else {
                gotoextra();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());



                Log.d("TAG", "The interstitial wasn't loaded yet.");

            }
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    // load the next interstitial.

                    gotoextra();
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }


                @Override
                public void onAdLoaded() {

                }
            });
        }else {
            gotoextra();
        }
    }


    /**
     * Shows an exit confirmation that cannot be cancelled by outside taps; Yes finishes the
     * activity and No only dismisses the dialog. rate() is called right after, so a rating dialog
     * is shown together with it.
     */
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("Do you want to Exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        rate();
    }
    /**
     * Builds a rating dialog with session 1, threshold 4, set colours and the store page link;
     * text submitted in its feedback form is passed to send. It is then made non-dismissable by
     * outside touches and by back.
     */
    public void rate2(){
        final RatingDialog ratingDialog = new RatingDialog.Builder(first_activity.this)
                .session(1)
                .threshold(4)
                .titleTextColor(R.color.black)
                .ratingBarColor(R.color.yellow)
                .positiveButtonTextColor(R.color.colorAccent)
                .negativeButtonTextColor(R.color.black)
                .playstoreUrl("https://play.google.com/store/apps/details?id=de.melvono.stream.player.videoplayer")
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        send(feedback);

                    }
                })
                .build();

        ratingDialog.show();


        ratingDialog.setCanceledOnTouchOutside(false);

        ratingDialog.setCancelable(false);
    }
    /**
     * Same dialog as rate2 except for session 3; it is built on every back press.
     */
    public void rate(){
        final RatingDialog ratingDialog = new RatingDialog.Builder(first_activity.this)
                .session(3)
                .threshold(4)
                .titleTextColor(R.color.black)
                .ratingBarColor(R.color.yellow)
                .positiveButtonTextColor(R.color.colorAccent)
                .negativeButtonTextColor(R.color.black)
                .playstoreUrl("https://play.google.com/store/apps/details?id=de.melvono.stream.player.videoplayer")
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        send(feedback);

                    }
                })
                .build();

        ratingDialog.show();


        ratingDialog.setCanceledOnTouchOutside(false);

        ratingDialog.setCancelable(false);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_CODE is handled. The account name is kept and
        // message is passed to send.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            send(message);
        }
    }
    /**
     * Builds a SENDTO intent with a mailto address, the package name as subject and the feedback
     * as body, and opens a chooser so the user picks the mail app.
     */
    public void send(String feedback){
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // set the type to 'email'
        intent.setType("message/rfc822");

        intent.setData(Uri.parse("mailto:feedback@app-support.example"));

        // the mail subject
        intent.putExtra(Intent.EXTRA_SUBJECT, "de.melvono.stream.player.videoplayer");
        // The body is the feedback, twelve line breaks, then the store page link; a null feedback
        // is concatenated as the text "null".
        intent.putExtra(Intent.EXTRA_TEXT, feedback+"\n\n\n\n\n\n\n\n\n\n\n\nhttps://play.google.com/store/apps/details?id=de.melvono.stream.player.videoplayer");
        startActivity(Intent.createChooser(intent, "Choose an Email client :"));

    }


}
