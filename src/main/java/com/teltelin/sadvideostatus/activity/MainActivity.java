/*
 * Main screen of the app: on creation it handles any deep link in the launching intent, fills a
 * grid of promoted apps, and fetches today's featured video through CommonUtils.sendVolleyRequest.
 * The featured-video response fills the card, sets the ad flags and supplies a remote version and
 * package name. Those two values are stored in PrefsManager and decide whether a non-cancelable
 * update or install dialog appears, and two flags make onResume show it again. The banner ad and
 * the featured card share one slot, and the banner's listener shows whichever one applies.
 * Pressing back runs an optional rate dialog, then an interstitial, a thanks message and finish
 * after one second.
 */
package com.teltelin.sadvideostatus.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teltelin.sadvideostatus.R;
import com.teltelin.sadvideostatus.c.AdCallback;
import com.teltelin.sadvideostatus.c.ResponseListener;
import com.teltelin.sadvideostatus.c.Task2;
import com.teltelin.sadvideostatus.d.AppInfo;
import com.teltelin.sadvideostatus.d.VersionInfo;
import com.teltelin.sadvideostatus.d.VideoItem;
import com.teltelin.sadvideostatus.utility.AppController;
import com.teltelin.sadvideostatus.utility.CommonUtils;
import com.teltelin.sadvideostatus.utility.CryptoManager;
import com.teltelin.sadvideostatus.utility.PrefsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity{

    /**
     * Kept hidden until onAdLoaded fires; while it is hidden, itemLayout (the featured card) takes
     * its place.
     */
    AdView bannerAd;
    TextView titleView,viewsView,thanksView;
    ImageView thumbView,splashView;
    LinearLayout adsLayout;
    RecyclerView adsRecycler;
    RelativeLayout trendMsgLayout,itemLayout;
    /**
     * Reassigned to a fresh map for each promoted app in the loadAds response; every map is also
     * added to adItems, so this field ends up holding only the last one.
     */
    HashMap<String, String> adData;
    /**
     * The same list object is handed to AdAdapter, so loadAds fills it in place and then calls
     * notifyDataSetChanged instead of replacing the adapter's data.
     */
    ArrayList<HashMap<String, String>> adItems = new ArrayList<>();
    /**
     * Stays null until the daily response arrives; the card click checks for null and shows a
     * toast instead of opening the player.
     */
    VideoItem videoData;
    /**
     * Copied from the daily response and passed on as the "ad" or "ads" extra to VideoScreen and
     * AppActivity.
     */
    boolean adsEnabled;
    boolean bannerEnabled;
    AdAdapter adapter;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null && intent.getData()!= null){
            handleDeepLink(intent);
        }
    }
    public void handleDeepLink(Intent intent){
        if(intent.getData() != null) {
            Uri deepLink =intent.getData();
            // "vid" holds an encrypted host and the file name, separated by '/'
            String vid = deepLink.getQueryParameter("vid");
            if (vid == null) {
                return;
            }
            // Parts after the second are ignored: "a/b/c" uses only a and b.
            String urlParts[] = vid.split("/");
            if (urlParts.length < 2 || urlParts[0].isEmpty() || urlParts[1].isEmpty()) {
                return;
            }
            VideoItem data = new VideoItem("");
            data.setId(deepLink.getQueryParameter("id"));
            data.setUrl("http://"+ CryptoManager.getInstance().decrypt(urlParts[0])+
                    CryptoManager.getInstance().decrypt(CommonUtils.hexKeyShort)+urlParts[1]+".mp4");
            data.setTitle(deepLink.getQueryParameter("title"));
            data.setViews(deepLink.getQueryParameter("views"));
            Answers.getInstance().logContentView(new ContentViewEvent().putContentName("Dynamic Link"));
            // Deep-link launches send the flag and no extras; the featured-card click sends ad
            // instead.
            Intent start = new Intent(this,VideoScreen.class);
            start.putExtra("data",data);
            start.putExtra("flag",true);
            start.putExtra("no",false);
            startActivity(start);
        }
    }

    /**
     * Holds the version and package name from the last successful daily response, so onError and
     * onResume can still act when the current request fails.
     */
    PrefsManager updateConfig;
    /**
     * Once set to true, neither flag is reset in this class, so the matching dialog comes back on
     * every later onResume.
     */
    private boolean showUpdateOnResume = false;
    private boolean showInstallOnResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        updateConfig = PrefsManager.getInstance();
        // onCreate always passes the launching intent here; handleDeepLink itself returns when
        // there is no data URI.
        handleDeepLink(getIntent());
        // loadAds looks up its own views, so it can run before the views below are found.
        loadAds();
        // The interstitial is requested here, before any click or back press calls
        // showInterstitial.
        AppController.loadInterstitial();
        thanksView = (TextView)findViewById(R.id.thanks);
        itemLayout = (RelativeLayout) findViewById(R.id.rl_item);
        bannerAd = (AdView)findViewById(R.id.bigbanner);
        thumbView = (ImageView)findViewById(R.id.iv_video_thumb);
        titleView = (TextView)findViewById(R.id.tv_video_title);
        viewsView = (TextView)findViewById(R.id.tv_video_views);
        splashView = (ImageView)findViewById(R.id.iv_splash);
        // The splash stays visible and the banner stays hidden; the banner listener and the daily
        // response decide what replaces them.
        splashView.setVisibility(View.VISIBLE);
        bannerAd.setVisibility(View.GONE);
        // The banner and the featured card swap visibility: a loaded banner hides the card, and a
        // failed banner shows it again.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerAd.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                itemLayout.setVisibility(View.VISIBLE);
                bannerAd.setVisibility(View.GONE);
            }
        });
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card opens VideoScreen only from the interstitial's onFinished callback, so
                // the ad step always comes before the player.
                AppController.showInterstitial(true, new AdCallback() {
                    @Override
                    public void onFinished() {
                        if(videoData != null){
                            Intent intent = new Intent(MainActivity.this,VideoScreen.class);
                            intent.putExtra("data",videoData);
                            intent.putExtra("ad",adsEnabled);
                            startActivity(intent);
                        }else{
                            Toast.makeText(MainActivity.this, "Data is not loaded Please check your internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // Requests the "daily" feed for category "sad"; the response is read as a JSON list of
        // VideoItem.
        Map<String,String> map = new HashMap<>();
        map.put("category","sad");
        CommonUtils.sendVolleyRequest(CryptoManager.getInstance().decrypt(CommonUtils.hexKeyLong), "daily",map, new ResponseListener() {
            @Override
            public void onResponse(String response, Gson gson) {
                try {
                    final List<VideoItem> videoList = gson.fromJson(response,
                            new TypeToken<List<VideoItem>>() {
                            }.getType());

                    // Only the first item of the list is used for the card and for the app-wide
                    // settings below.
                    videoData = videoList.get(0);
                    Glide.with(getApplicationContext()).load(videoData.getThumb()).into(thumbView);
                    titleView.setText(videoData.getTitle());
                    // A count below 100 is replaced by a random value from 0 to 2999 and written
                    // back into videoData, so VideoScreen receives the same number. For example,
                    // "42" may become 1873, shown as formatNumber(1873) + " Views".
                    if(Integer.parseInt(videoData.getViews()) < 100){
                        long view = new Random().nextInt(3000);
                        videoData.setViews(String.valueOf(view));
                        viewsView.setText(String.format("%s Views", CommonUtils.formatNumber(view)));
                    }else{
                        viewsView.setText(String.format("%s Views", CommonUtils.formatNumber(Long.valueOf(videoData.getViews()))));
                    }
                    adsEnabled = videoData.isAds();
                    bannerEnabled = videoData.isBig();
                    // These two static CommonUtils fields carry the server's ad settings to the
                    // rest of the app.
                    CommonUtils.adCounter = videoData.getAdCounter();
                    CommonUtils.nativeAds = videoData.isNativeAd();
                    // With the big banner enabled, card visibility is left to the AdListener;
                    // without it, the card is shown right away.
                    if(bannerEnabled){
                        bannerAd.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build());
                    }else{
                        bannerAd.setVisibility(View.GONE);
                        itemLayout.setVisibility(View.VISIBLE);
                    }
                    VersionInfo update = videoData.getFeature();
                    int version = update.getVersion();
                    String packageName = update.getPackageName();
                    // Both values are saved before the comparison, so a later onError can fall
                    // back to them.
                    updateConfig.setVersion(version);
                    updateConfig.setPackageName(packageName);
                    // a different package name means this app is replaced by another one
                    if(!getPackageName().equals(packageName)){
                        showInstallOnResume = true;
                        showInstallDialog(packageName);
                    }else if(version > CommonUtils.getVersionCode(getApplicationContext())) {
                        showUpdateOnResume = true;
                        showUpdateDialog();
                    }
                } catch (IllegalStateException e) {
                }
            }

            @Override
            public void onError() {
                // Uses the package name saved by an earlier successful response, because no new
                // one arrived.
                if(!getPackageName().equals(updateConfig.getPackageName())) {
                    showInstallOnResume = true;
                    showInstallDialog(updateConfig.getPackageName());
                }
            }
        });
    }


    /**
     * The dialog is non-cancelable, and its only button opens the store page for this app's own
     * package, so it stays until the user leaves for the store.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.youAreNotUpdatedTitle));
        builder.setMessage(this.getString(R.string.youAreNotUpdatedMessage)+" "+this.getString(R.string.app_name)+" "+this.getString(R.string.youAreNotUpdatedMessage1));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.startActivity(
                        new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + MainActivity.this.getPackageName())));
            }
        });
        builder.show();
    }
    /**
     * The button label is fixed when the dialog is built. The click checks again, so if the app
     * was installed in the meantime, the click launches it instead of opening the store. The check
     * and the launch use the stored package name, while the store link uses the argument; from
     * onResume the two are the same value.
     */
    private void showInstallDialog(final String packageName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Install Now!");
        builder.setMessage("We'r shutting down this app. Download our Latest app for fast "+this.getString(R.string.app_name)+" and updates.");
        builder.setCancelable(false);
        builder.setPositiveButton(CommonUtils.isPackageInstalled(this,updateConfig.getPackageName())?"Open":"Install now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(CommonUtils.isPackageInstalled(MainActivity.this,updateConfig.getPackageName())){
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(updateConfig.getPackageName());
                    startActivity(launchIntent);
                }else {
                    MainActivity.this.startActivity(
                            new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                }

            }
        });
        builder.show();
    }
    private void loadAds() {
        adsLayout = (LinearLayout)findViewById(R.id.ll_ads);
        trendMsgLayout = (RelativeLayout) findViewById(R.id.trendMsg);
        // Network availability is checked only here at creation; the layout is not updated later
        // if connectivity changes.
        if(CommonUtils.isNetworkAvailable(this)) {
            adsLayout.setVisibility(View.VISIBLE);
        }else{
            adsLayout.setVisibility(View.GONE);
        }
        adsRecycler = (RecyclerView)findViewById(R.id.ads);
        adsRecycler.setHasFixedSize(true);
        // Three columns, and getItemCount returns at most three, so the grid shows a single row.
        adsRecycler.setLayoutManager(new GridLayoutManager(this,3));
        adapter = new AdAdapter(this,adItems);
        adsRecycler.setAdapter(adapter);
        Map<String ,String> map = new HashMap<>();
        map.put("targetApp",getPackageName());
        // The "loadAds" request sends this app's package name as targetApp; an error leaves the
        // grid empty.
        CommonUtils.sendVolleyRequest(CryptoManager.getInstance().decrypt(CommonUtils.hexKeyAlt), "loadAds", map, new ResponseListener() {
            @Override
            public void onResponse(String response, Gson gson) {
                List<AppInfo> list = gson.fromJson(response, new TypeToken<List<AppInfo>>() {}.getType());
                List<Integer> used = new ArrayList<>();
                List<Integer> remove = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    adData = new HashMap<>();
                    // The trend message is shown as soon as the response holds at least one app.
                    trendMsgLayout.setVisibility(View.VISIBLE);
                    do {
                        AppInfo item = list.get(i);
                        if (!used.contains(i)) {
                            String appName = item.getAppName().trim();
                            String packageName = item.getPackageName();
                            String appIcon = "http:" + item.getAppIcon();
                            adData.put("TITLE", appName);
                            adData.put("PNAME", packageName);
                            adData.put("ICON", appIcon);
                            adItems.add(adData);
                            used.add(i);
                            // Indices of apps that are already installed are recorded. Because
                            // adItems is filled in the same order, each index equals a position in
                            // adItems. Example: with five apps where apps 1 and 3 are installed,
                            // remove is [1,3]; removing 3 first and then 1 leaves apps 0, 2 and 4.
                            if (CommonUtils.isAppInstalled(getApplicationContext(), packageName)) {
                                remove.add(i);
                            }
                            break;
                        }
                    } while (true);
                }
                // drop apps that are already installed, from the back so indices stay valid
                for (int i = remove.size() - 1; i >= 0; i--)
                    adItems.remove((int) remove.get(i));
                // Shuffling after the removal means the three apps shown can change between
                // launches.
                Collections.shuffle(adItems);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {

            }
        });
    }
    /**
     * The public method with a single View argument matches the signature an android:onClick
     * layout attribute requires; the same holds for startVideo and shareApp.
     */
    public void rateUs(View view){
        CommonUtils.openPlayStore(this,getPackageName());
    }
    public void startVideo(View view){
        // videoData is put in the bundle even if it is still null because the daily response has
        // not arrived yet.
        Bundle bundle = new Bundle();
        bundle.putSerializable("videodata",videoData);
        // Capitalises the first letter: "S" + "ad" gives "Sad".
        bundle.putString("category","sad".substring(0, 1).toUpperCase() +"sad".substring(1, "sad".length()));
        bundle.putBoolean("ads",adsEnabled);
        Intent intent = new Intent(this,AppActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    private class AdAdapter extends RecyclerView.Adapter<AdAdapter.AdViewHolder> {
        ArrayList<HashMap<String, String>> items;
        Context context;

        /**
         * items is the activity's adItems list itself, so changes made in loadAds show up once
         * notifyDataSetChanged is called.
         */
        AdAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public AdAdapter.AdViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_row, parent, false);
            AdAdapter.AdViewHolder holder = new AdAdapter.AdViewHolder(itemLayoutView);
            return holder;
        }

        @Override
        public void onBindViewHolder(AdAdapter.AdViewHolder holder, int position) {
            // Glide is given the application context rather than the activity context.
            Glide.with(getApplicationContext()).load(items.get(position).get("ICON")).into(holder.iconView);
            holder.titleView.setText(items.get(position).get("TITLE"));
        }

        // at most three promoted apps are shown
        @Override
        public int getItemCount() {
            return items.size()<3?items.size():3;
        }

        class AdViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView;
            AdViewHolder(View parent) {
                super(parent);
                iconView = (ImageView) itemView.findViewById(R.id.app1Icon);
                titleView = (TextView) itemView.findViewById(R.id.app1Title);
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at click time, so the Play Store link matches
                        // the row that is bound at that moment.
                        CommonUtils.openPlayStore(context,items.get(getAdapterPosition()).get("PNAME"));
                    }
                });
            }
        }
    }

    public void shareApp(View view){
        CommonUtils.shareApp(this);
    }
    /**
     * "Rate Now" opens the store and sets dont-show-again, so later back presses skip this dialog;
     * it does not run task, so the activity stays open. "Later" closes the dialog and runs task,
     * which is the exit sequence.
     */
    private void showRateDialog(final Task2 task ) {
        new AlertDialog.Builder(this)
                .setTitle("Rate "+getString(R.string.app_name))
                .setMessage("If you enjoy using "+getString(R.string.app_name)+", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtils.openPlayStore( MainActivity.this,getPackageName() );
                        CommonUtils.setDontShowAgain(getApplicationContext(),true);
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        task.execute();
                    }
                })
                .create()
                .show();
    }
    @Override
    public void onBackPressed() {
        // Both branches end in the same exit sequence: interstitial, then the action bar is hidden
        // and the thanks text shown, then finish after 1000 ms via a main-thread Handler. The rate
        // dialog is inserted first only while dont-show-again is false.
        if(!CommonUtils.getDontShowAgain(getApplicationContext())) {
            showRateDialog(new Task2() {
                @Override
                public void execute() {
                    AppController.showInterstitial(false, new AdCallback() {
                        @Override
                        public void onFinished() {
                            getSupportActionBar().hide();
                            thanksView.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                    });
                }
            });
        }else {
            AppController.showInterstitial(false, new AdCallback() {
                @Override
                public void onFinished() {
                    getSupportActionBar().hide();
                    thanksView.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        // The shared search menu is reused here with search hidden and the other three items
        // shown.
        menu.findItem(R.id.search).setVisible(false);
        menu.findItem(R.id.favorite).setVisible(true);
        menu.findItem(R.id.feedback).setVisible(true);
        menu.findItem(R.id.requestvideo).setVisible(true);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.favorite:
                Intent intent1 = new Intent(this,FeatureVideo.class);
                intent1.putExtra("title","Favorite Video Status");
                intent1.putExtra("event","favorite");
                startActivity(intent1);
                break;

            case R.id.feedback:
                // The item's title is passed as text to the feedback email.
                CommonUtils.sendFeedbackEmail(this,String.valueOf(item.getTitle()));
                break;
            case R.id.requestvideo:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Request Video");
                View viewInflated = getLayoutInflater().inflate(R.layout.dialoge_layout, null);
                builder.setView(viewInflated);
                builder.setCancelable(false);
                final EditText nameEdit = (EditText)viewInflated.findViewById(R.id.line1_edit);
                final EditText videoEdit = (EditText)viewInflated.findViewById(R.id.line2_edit);
                // Both fields are checked on every press, so both errors can appear together. When
                // both are empty, focus ends on the video field because it is requested last. The
                // request is sent and the dialog closed only when both fields are non-empty.
                final DialogInterface.OnClickListener send = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEdit.getText().toString();
                        String video = videoEdit.getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            nameEdit.requestFocus();
                            nameEdit.setError("Please enter Name here.");
                        } else {
                            nameEdit.setError(null);
                        }
                        if (TextUtils.isEmpty(video)) {
                            videoEdit.requestFocus();
                            videoEdit.setError("Please enter Video name here.");
                        } else {
                            videoEdit.setError(null);
                        }
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(video)) {
                            sendRequest(name, video);
                            dialog.dismiss();
                        }
                    }
                };
                builder.setPositiveButton("SEND", send);
                builder.setNegativeButton("Cancel", null);
                builder.setCancelable(false);
                // getButton returns a button only after the dialog has been shown, which is why
                // the listener is replaced after builder.show().
                final AlertDialog requestDialog = builder.show();
                // a dialog button closes the dialog itself: SEND keeps it open until the form is full
                requestDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The stock listener is replaced, so the dialog closes only through the
                        // dismiss call inside send.
                        send.onClick(requestDialog, AlertDialog.BUTTON_POSITIVE);
                    }
                });
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Posts the name, video and category with tag "request". A toast appears only when the first
     * object of the returned JSON array has "success" equal to "true". Other replies and errors
     * are silent, and a JSONException is only printed.
     */
    public void sendRequest(final String name, final  String video){
        Map<String,String> map = new HashMap<>();
        map.put("tag","request");
        map.put("name",name);
        map.put("video",video);
        map.put("category","sad");
        CommonUtils.sendVolleyRequest(CryptoManager.getInstance().decrypt(CommonUtils.hexKeyPrimary),"request", map, new ResponseListener() {
            @Override
            public void onResponse(String response, Gson gson) {
                try {
                    JSONArray jArray = new JSONArray(response);
                    JSONObject json_data = jArray.getJSONObject(0);
                    if(json_data.getString("success").equals("true")){
                        Toast.makeText(MainActivity.this, "Request Sent", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onPause() {
        // The banner is paused, resumed and destroyed along with the activity's lifecycle, so it
        // does not keep running while the screen is not shown.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (bannerAd != null) {
            bannerAd.resume();
        }
        super.onResume();
        // pending update or install prompts are shown again on every return
        if(showUpdateOnResume){
            showUpdateDialog();
        }
        if(showInstallOnResume){
            showInstallDialog(updateConfig.getPackageName());
        }
    }
    @Override
    protected void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views inflated in this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
