/*
 * Static helpers for an Android app that lists and shares status videos: they store a preference
 * flag, check installed packages and storage permission, hand files and text to other apps through
 * intents, and fetch the video list over the network. The three per-app share methods check the
 * target package with isAppInstalled, then either call shareFile or show a snackbar. Every network
 * call goes through sendVolleyRequest, which adds a token from getToken and the app's access value
 * to the POST parameters and queues the request on AppController. loadStatuses builds on it to
 * fill a RecyclerView and switch its loading and reload layouts. The token and its expiry are
 * static, so every caller reuses one token until it runs out.
 */
package com.teltelin.sadvideostatus.utility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.teltelin.sadvideostatus.R;
import com.teltelin.sadvideostatus.adapter.VideoListAdapter;
import com.teltelin.sadvideostatus.c.ResponseListener;
import com.teltelin.sadvideostatus.d.VideoItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

public class CommonUtils {
    /**
     * Both permissions must be granted for checkStoragePermission to return true; the same array
     * is passed when asking for them.
     */
    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static int mode = 1;
    public static int adCounter= 0;
    public static boolean nativeAds = false;
    public static String lastSharedPath = null;

    public static String hexKeyPrimary = "983CB029911A5E26CA244C79F4BA5F49E21A82DAFA19A16C0E6B7CBE7F0C947B";
    public static String hexKeyShort = "8DE98619D2A1CCE4A886226242214D43";
    public static String hexKeyAlt = "983CB029911A5E26CA244C79F4BA5F49570FBDF1B438967D72C4E0E0E9884975";
    public static String hexKeyLong = "983CB029911A5E26CA244C79F4BA5F49B59D2C11ED1FD54B140EDB06FFC60C93";
    /**
     * Stored in the private "rate_pref" file under "dontshowagain", the same key getDontShowAgain
     * reads; apply() writes to disk in the background.
     */
    public static void setDontShowAgain(Context context,Boolean state){
        SharedPreferences.Editor editor = context.getSharedPreferences("rate_pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("dontshowagain", state);
        editor.apply();
    }
    public static int dpToPx(float dp, Context context){
        // Scales by densityDpi over the 160 dpi baseline and truncates, so 16dp at 480 dpi gives
        // 16 * 3 = 48px, and 1.3dp at 240 dpi gives 1.95, which becomes 1.
        float px = dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }
    public static Boolean getDontShowAgain(Context context) {
        // Defaults to false, so the flag counts as unset until setDontShowAgain has stored a
        // value.
        return context.getSharedPreferences("rate_pref", Context.MODE_PRIVATE)
                .getBoolean("dontshowagain", false);
    }
    public static int getVersionCode(Context context){
        // Stays 0 when the package lookup fails, so callers get 0 instead of an exception.
        int verCode = 0;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }
    public static boolean isPackageInstalled(Context context,String packagename) {
        // Success is the default and is cleared only when the package manager reports the name as
        // unknown.
        boolean found = true;
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }
    public static void openPlayStore(Context context,String packageName){
        try {
            // Tries the market: scheme first; without a store app to handle it, startActivity
            // throws ActivityNotFoundException and the web listing is opened instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
            // NEW_TASK lets a non-activity context start the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A chooser lets the user pick any app that can open the web URL.
            Intent chooser = Intent.createChooser(intent, "Open With");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
    }

    public static boolean checkStoragePermission(Activity mActivity, int request_code) {
        // Returns true at once when both are already granted, and asks for nothing.
        if (EasyPermissions.hasPermissions(mActivity, storagePermissions)) {
            return true;
        }
        // The request runs asynchronously, so false here means "asked, not yet known"; the answer
        // comes back to the activity under request_code.
        EasyPermissions.requestPermissions(
                mActivity,
                mActivity.getString(R.string.app_name) + " need to access Storege Permission",
                request_code,
                storagePermissions);
        return false;
    }

    public static void scanMediaFile(Context context,String filePath) {
        // Asks the media scanner to index this one file so gallery apps can see it.
        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        final File file = new File(filePath);
        final Uri contentUri = Uri.fromFile(file);
        intent.setData(contentUri);
        context.sendBroadcast(intent);
    }

    public static boolean shareToFacebook(Context context,String filePath,View parentView, String mime) {
        // Returns true as soon as the file is handed to shareFile, even if shareFile then fails
        // and swallows the error; a missing app gives a snackbar and false.
        if (isAppInstalled(context,"com.facebook.katana")) {
            shareFile(context,filePath,"com.facebook.katana",mime);
            return true;
        } else {
            showSnackbar(parentView,context.getString(R.string.facebook_not_installed));
        }
        return false;
    }

    public static boolean shareToInstagram(Context context,String filePath,View parentView, String mime) {
        if (isAppInstalled(context, "com.instagram.android")) {
            shareFile(context,filePath,"com.instagram.android",mime);
            return true;
        } else {
            showSnackbar(parentView,context.getString(R.string.instagram_not_installed));
        }
        return false;
    }
    public static boolean shareToWhatsapp(Context context, String filePath, View parentView, String mime) {
        if (isAppInstalled(context, "com.whatsapp")) {
            shareFile(context, filePath, "com.whatsapp", mime);
            return true;
        } else {
            showSnackbar(parentView, context.getString(R.string.whatsapp_not_installed));
        }
        return false;
    }
    /**
     * Same check as isPackageInstalled: the package counts as installed when the package manager
     * can return its info.
     */
    public static boolean isAppInstalled(Context context,String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    public static void shareMedia(Context context,String text, Uri imageUri) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // The wildcard image type is set even when imageUri is null, in which case only the text
        // is sent.
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        if (imageUri!=null)
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_using)));
    }

    public static String saveBitmapAndGetPath(Context context, Bitmap bp) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage returns a content URI string, or null if the insert fails.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bp, "Title", null);
        try {
            // A null path or a null cursor ends in a NullPointerException, caught here so callers
            // get null instead of a crash.
            return getRealPathFromUri(context,Uri.parse(path));
        } catch (NullPointerException e) {
            return null;
        }
    }

    private static String getRealPathFromUri(Context context,Uri contentUri) {
        Cursor cursor = null;
        try {
            // Asks only for the DATA column, which holds the file-system path behind the media
            // row.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Reads the first row only; a content URI for a single image is expected to match one
            // row.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            // The cursor is closed on every exit, including when a lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    @SuppressLint("WrongConstant")
    public static void shareFile(Context context,String filePath,String packageName,String mime) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType(mime);
            // The authority is the app's package plus ".myfileprovider", so it must match the
            // provider declared for this app; the file is shared as a content URI, not a file
            // path.
            Uri screenshotUri = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".myfileprovider", new File(filePath));
            // Lets the receiving app read the content URI; setFlags replaces any flags set before
            // it.
            sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Shared from :- http://share.example/app");
            // With a package name the intent goes straight to that app; with null the user picks
            // from a chooser.
            if (packageName != null) {
                sharingIntent.setPackage(packageName);
                context.startActivity(sharingIntent);
            } else {
                context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_using)));
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as offline.
        boolean isConnected = netInfo != null && netInfo.isConnected();
        return isConnected;
    }

    public static void loadStatuses(final Activity activity, final RecyclerView videoRecyclerView, final LinearLayout loadLayout, final RelativeLayout reloadLayout, String tag, String type, String keyword){
        final List<VideoItem> videos = new ArrayList<>();
        // The dialog cannot be dismissed by the user, so it stays until one of the listener
        // callbacks dismisses it.
        final ProgressDialog loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("tag", tag);
        // With a null type only "tag" is sent; otherwise type and keyword are sent together, even
        // if keyword is null.
        if (type!=null) {
            params.put("type", type);
            params.put("keyword", keyword);
        }
        // The endpoint URL is produced by decrypting hexKeyPrimary at call time.
        sendVolleyRequest(CryptoManager.getInstance().decrypt(hexKeyPrimary), "local", params, new ResponseListener() {
            @Override
            public void onResponse(String response, Gson gson) {
                loadingDialog.dismiss();
                // Both status layouts are hidden first, and the branches below show the reload
                // layout again when there is nothing to list.
                loadLayout.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(response)) {
                    reloadLayout.setVisibility(View.VISIBLE);
                    videos.clear();
                    VideoListAdapter videoListAdapter = new VideoListAdapter(activity, videos);
                    videoRecyclerView.setAdapter(videoListAdapter);
                }
                else {
                    // Parses a JSON array into VideoItem objects; this local list hides the outer
                    // videos list, so the adapter gets the parsed list.
                    List<VideoItem> videos = (gson.fromJson(response, new TypeToken<List<VideoItem>>() {}.getType()));
                    // An empty array such as "[]" shows the reload layout above an empty list.
                    if (videos.isEmpty()) {
                        reloadLayout.setVisibility(View.VISIBLE);
                    } else {
                        reloadLayout.setVisibility(View.GONE);
                    }
                    VideoListAdapter videoListAdapter = new VideoListAdapter(activity, videos);
                    videoRecyclerView.setAdapter(videoListAdapter);
                    videoListAdapter.notifyDataSetChanged();
                    // The keyboard is hidden only after a successful parse, for example after a
                    // keyword search.
                    hideKeyboard(activity);
                }
            }

            @Override
            public void onError() {
                // Failed or empty responses show the load layout instead of the reload layout and
                // leave the current adapter in place.
                loadLayout.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
            }
        });
    }
    public static String formatNumber(long count){
        String formatted = "";
        // Groups digits by the device locale, so 1234567 becomes "1,234,567" under an English
        // locale.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
        formatted = nf.format(count);
        return formatted;
    }
    public static void sendFeedbackEmail(Activity mActivity, String mType) {
        String subject;
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@mail.example", null));
        // For example a type of "Feedback" gives the subject "Feedback [" + app name + "]".
        subject = mType + " [" + mActivity.getString(R.string.app_name) + "]";
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        mActivity.startActivity(Intent.createChooser(emailIntent, "Choose App"));
    }
    public static void hideKeyboard(Activity mActivity) {
        // Does nothing when no view has focus, since there is no window token to hide the keyboard
        // from.
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    public static void shareApp(Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The store link is built from the running app's own package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "\nHey, I have found Awesome Application, It will let you share Daily new sad status videos.\n\n" +
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(shareIntent, "Choose one"));
    }
    private static void showSnackbar(View parentView, String msg) {
        // A null parent view skips the message, so the share methods then fail with no feedback.
        if (parentView != null) {
            Snackbar.make(parentView, msg, Snackbar.LENGTH_SHORT).show();
        }
    }
    public static void sendVolleyRequest(String URL, final String tag, final Map<String, String> params, final ResponseListener listener) {
        Log.e("TAGS", "throwRequest: " + URL);
        // The token and access values are written into the caller's own map, so the map is changed
        // in place; with null params nothing is added and the request has no body fields.
        if (params!=null) {
            params.put("token", getToken());
            params.put("access", AppController.packageName);
        }
        Log.e("TAGS", "throwRequest: " + params);
        final Gson gson = new GsonBuilder().create();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body or the literal text "null" is treated like a network failure, so
                // onResponse only ever sees non-empty text.
                if (TextUtils.isEmpty(response) || (response.equals("null"))){
                    listener.onError();
                    return;
                }
                listener.onResponse(response,gson);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Falls back to Volley's default when there are no params.
                if (params == null)
                    return super.getParams();
                return params;
            }
        };
        // The tag groups the request in AppController's queue, so requests can be handled by tag
        // there.
        AppController.getInstance().addToRequestQueue(stringRequest, tag);
    }

    /**
     * Starts at 0, so the first getToken call always fetches a token.
     */
    public static long tokenExpiry;
    public static String token;
    public static long getNextTokenExpiry() {
        // Sets the token lifetime to 9 minutes: at 1000 seconds the next expiry is 1540.
        return getCurrentTimeSeconds() + 60*9;
    }

    public static long getCurrentTimeSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }
    // Returns the cached token, fetching a new one once it has expired.
    public static String getToken() {
        // With an expiry of 1540, a call at 1539 reuses the cached token, and a call at 1540 or
        // later fetches a new one and moves the expiry on by 540 seconds.
        if (getCurrentTimeSeconds() >= tokenExpiry) {
            token = AppController.getCode();
            tokenExpiry = getNextTokenExpiry();
        }
        return token;
    }
}
