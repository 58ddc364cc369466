/*
 * Shows a swipeable set of images passed in by the launching intent, tracks the like state of the
 * image on screen, and lets the user like or unlike it, open its local file or share it. onCreate
 * reads the TAB, POS and IMAGE_SET extras and builds the pager; each page change swaps
 * currentImage and calls showLikeState, which copies that image's fields into the shared fields
 * imageUrl, imageId, likeCount and likeFlag. The like request reads likeFlag, and its success
 * callback flips likeFlag, the model and statusChanged. Sharing goes from onShareClick through
 * getCurrentImageFile to showShareDialog, which offers up to four installed apps and builds a
 * different share for each. On back, putResultExtras reports the tab, whether the like state
 * changed, and the starting position.
 */
package com.ralvivia.bike.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.ralvivia.bike.R;
import com.ralvivia.bike.adapter.ShareAppAdapter;
import com.ralvivia.bike.adapter.TouchImagePagerAdapter;
import com.ralvivia.bike.model.CountModel;
import com.ralvivia.bike.model.ImageModel;
import com.ralvivia.bike.model.VideoModel;
import com.ralvivia.bike.retrofit.ServiceApi;
import com.ralvivia.bike.ui.touchimageview.ExtendedViewPager;
import com.ralvivia.bike.util.AnalyticsTracker;
import com.ralvivia.bike.util.AppUtils;
import com.ralvivia.bike.util.DebugLog;
import com.ralvivia.bike.util.PreferenceUtils;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GalleryDetailScreen extends DrawerNavActivity implements ViewPager.OnPageChangeListener {

    /**
     * Built once over images in onCreate; after a successful like or unlike it is notified so that
     * pages already created redraw from the updated model.
     */
    private TouchImagePagerAdapter pagerAdapter;
    /**
     * Comes from the IMAGE_SET extra through an unchecked cast and is indexed by pager position
     * everywhere; if the extra is absent, onCreate fails at images.get.
     */
    private ArrayList<ImageModel> images;
    ExtendedViewPager pager;
    /**
     * Set to true by onShareClick and to false by downloadImages, so it records which of the two
     * actions asked for the current file last.
     */
    private boolean shareRequested = false;
    private ShareAppAdapter shareAdapter;
    ImageModel currentImage;
    /**
     * When null, the like request sends type "image" and sharing goes through the local file; when
     * set, the like request sends the video URL and sharing is text only.
     */
    VideoModel currentVideo;
    String imageUrl = "";
    /**
     * Compared case-insensitively with "true" only; the initial "LIKE" therefore counts as not
     * liked until showLikeState copies the model's value.
     */
    String likeFlag = "LIKE";

    ImageView likeButton;
    String imageId = "";
    String likeCount;
    LoadingDialog loadingDialog;
    RelativeLayout footer;

    /**
     * Flips on every successful like or unlike, so it ends true only after an odd number of them;
     * like then unlike leaves it false. It is returned as the string "true" or "false".
     */
    boolean statusChanged = false;
    int tabIndex;

    /**
     * Holds the start index from POS; swiping does not change it because onPageSelected's
     * parameter shadows it, so the result always carries the starting index.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (LAYOUT_INFLATER_SERVICE);
        // Inflates the gallery layout into the container provided by the drawer base activity.
        inflater.inflate(R.layout.activity_gallery_detail, container);

        setToolbarTitle(getString(R.string.app_name));

        footer = (RelativeLayout)findViewById(R.id.footer);
        // Checked once per creation: in landscape the footer and toolbar are hidden so the image
        // gets the whole screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            footer.setVisibility(View.GONE);
            hideToolbar();
        }

        // Initialised here because showShareDialog later creates a ShareDialog for this activity.
        FacebookSdk.sdkInitialize(this);

        DebugLog.error("Hornet-Consumer", "gallery detail screen");
        pager = (ExtendedViewPager)findViewById(R.id.pager);
        likeButton = (ImageView)findViewById(R.id.like);
        tabIndex = getIntent().getIntExtra("TAB",0);
        position = getIntent().getIntExtra("POS",0);
        images = (ArrayList<ImageModel>)getIntent().getSerializableExtra("IMAGE_SET");

        pagerAdapter = new TouchImagePagerAdapter(this, images);
        pager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so short swipes do not
        // rebuild images.
        pager.setOffscreenPageLimit(3);
        // The listener is attached after the jump to the start page, so onPageSelected does not
        // fire for it; currentImage is set explicitly below instead.
        pager.setCurrentItem(position);
        pager.setOnPageChangeListener(this);

        currentImage = images.get(position);

        showLikeState();
    }

    /**
     * Copies the current model's URL, id, count and like flag into the fields that the like
     * request and callback read. If currentImage is null the previous values stay and only the
     * icon is refreshed. A flag of "true" means already liked, so the unlike drawable is shown.
     */
    private void showLikeState() {
        if (currentImage != null) {
            imageUrl = currentImage.getUrl();
            imageId = currentImage.getImageId();
            likeCount = currentImage.getCount();
            likeFlag = currentImage.getLike();
            TextView textV = (TextView)findViewById(R.id.likecount);
            textV.setText(currentImage.getCount());
        }
        if(likeFlag.equalsIgnoreCase("true")){
            likeButton.setImageResource(R.drawable.unlike);
        }
        else{
            likeButton.setImageResource(R.drawable.ic_gallery_like);
        }

    }

    /**
     * Sends {"method":"processImage","data":{user_id, flag, type, image_id}}. The flag is the
     * opposite of the current state, so a liked image sends DISLIKE. JSON errors from the puts
     * outside the try propagate to the caller.
     */
    public void makeRequestToImageProcessing(View view) throws Exception {
        // Kept in a field so that both callbacks can dismiss it whatever the outcome.
        loadingDialog = new LoadingDialog(GalleryDetailScreen.this);
        loadingDialog.show();


        JSONObject obj1 = new JSONObject();
        JSONObject obj2 = new JSONObject();
        obj2.put("user_id",AppUtils.getLoginDetail(getApplicationContext()));
        if(likeFlag.equalsIgnoreCase("true")){
            obj2.put("flag","DISLIKE");
        }else{
            obj2.put("flag","LIKE");
        }
        if(currentVideo==null) {
            obj2.put("type", "image");
            obj2.put("image_id", currentImage.getImageId());
        } else {
            obj2.put("type","video");
            // For a video, its URL is sent in the image_id slot.
            obj2.put("image_id",currentVideo.getVideoUrl());
        }
        obj1.put("data",obj2);

        try {
            obj1.put("method", "processImage");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request runs asynchronously; the view and model updates happen only in the callbacks
        // below.
        ServiceApi.requestImageProcessing("service.php", "processImage", obj1, new Callback() {
            @Override
            public void success(Object o, Response response) {
                // Casts the body to CountModel, so the service must deserialize this call into
                // that type.
                handleResponse((CountModel)o, response);
            }

            public void handleResponse(CountModel countModel, Response response) {
                if(loadingDialog!=null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                // Only status "T" counts as success; any other status just closes the dialog and
                // leaves every field unchanged.
                if(countModel.getStatus().equalsIgnoreCase("T")) {
                    if (statusChanged) {
                        statusChanged = false;
                    } else {
                        statusChanged = true;
                    }
                    if(likeFlag.equalsIgnoreCase("true")) {
                        likeFlag="false";
                        likeButton.setImageResource(R.drawable.ic_gallery_like);
                        // The model is updated as well, so swiping away and back reads the new
                        // state through showLikeState.
                        currentImage.setLike("false");

                    }
                    else{
                        likeFlag="true";
                        likeButton.setImageResource(R.drawable.unlike);
                        currentImage.setLike("true");
                    }

                    pagerAdapter.notifyDataSetChanged();
                    TextView textV = (TextView)findViewById(R.id.likecount);
                    // The displayed count comes from the server's response rather than from adding
                    // or subtracting one locally.
                    textV.setText(countModel.getCount());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures also close the dialog, then hand the error to the shared handler for
                // reporting.
                if(loadingDialog!=null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                AppUtils.handleRetrofitError(error, GalleryDetailScreen.this);
            }
        });






    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Uses the selected index from the callback, not the field position, and refreshes the
        // like fields and icon for the new page.
        currentImage = images.get(position);
        showLikeState();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onStart() {
        // Reports the screen by its class name before the base class starts.
        AnalyticsTracker.sendScreen(getClass().getSimpleName());
        setScreenName(getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onBackPressed(){
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // receives no extras.
        putResultExtras();
        super.onBackPressed();
        AppUtils.overrideTransition(this,"back");
    }

    /**
     * Resolves the local file for the page on screen; a null file shows a toast, otherwise an
     * external viewer is opened.
     */
    public void downloadImages(View view){
        shareRequested = false;

        File file = getCurrentImageFile();

        if(file==null)
            Toast.makeText(GalleryDetailScreen.this,"Could not download image",Toast.LENGTH_SHORT).show();
        else {
            DebugLog.error("file to view:" + file.getPath());
            openFile(file);
        }
    }

    public void openFile(File file){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
// Pointing to specific image
        intent.setDataAndType(Uri.fromFile(file), "image/*");
// Starting new activity
        startActivity(intent);
    }

    /**
     * A video shares text only; an image needs its local file first, and a null file stops the
     * share with a toast.
     */
    public void onShareClick(View view){

        shareRequested = true;

        if(currentVideo!=null) {
            shareText();
        } else {
            File file = getCurrentImageFile();

            if(file==null)
                Toast.makeText(GalleryDetailScreen.this,"Could not share image",Toast.LENGTH_SHORT).show();
            else {
                DebugLog.error("file to view:" + file.getPath());
                showShareDialog(file.getAbsolutePath());
            }
        }
    }

    // Local file for the image currently shown in the pager
    private File getCurrentImageFile(){
        // Reads the pager's current item directly rather than currentImage, so it matches the page
        // actually on screen.
        int currentItem = pager.getCurrentItem();
        String url = images.get(currentItem).getUrl();
        return AppUtils.getImageFile(getApplicationContext(),url);
    }


    private void shareText() {
        showShareDialog(null);
    }

    /**
     * A null shareFilePath means a text-only share; otherwise the path points to the local image
     * used by the WhatsApp and Twitter branches, and it also decides whether the Facebook and
     * Google+ shares carry the image URL.
     */
    private void showShareDialog(final String shareFilePath){

        int currentItem = pager.getCurrentItem();
        // Refreshes imageUrl from the page on screen; it is the content id in every analytics
        // event and the link for the Facebook and Google+ shares.
        imageUrl = images.get(currentItem).getUrl();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        PackageManager packManager = getPackageManager();
        // Lists every activity that handles plain-text ACTION_SEND, then keeps only those from
        // four packages. Google+ is matched by substring here, while the click handler compares
        // package names exactly.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(sharingIntent, 0);

        List<ResolveInfo> intentList = new ArrayList<ResolveInfo>();
        for(ResolveInfo resolveInfo : resolvedInfoList){
            String packageName = resolveInfo.activityInfo.packageName;
            if(packageName.equals("com.facebook.katana")){
                // A fresh ResolveInfo holding the same activityInfo and the package name is what
                // the adapter receives.
                ResolveInfo intent = new ResolveInfo();
                intent.activityInfo = resolveInfo.activityInfo;
                intent.resolvePackageName = packageName;
                intentList.add(intent);
            }
            if(packageName.contains("com.google.android.apps.plus")){
                ResolveInfo intent = new ResolveInfo();
                intent.activityInfo = resolveInfo.activityInfo;
                intent.resolvePackageName = packageName;
                intentList.add(intent);
            }

            if(packageName.equals("com.whatsapp")){
                ResolveInfo intent = new ResolveInfo();
                intent.activityInfo = resolveInfo.activityInfo;
                intent.resolvePackageName = packageName;
                intentList.add(intent);
            }

            if(packageName.equals("com.twitter.android")){
                ResolveInfo intent = new ResolveInfo();
                intent.activityInfo = resolveInfo.activityInfo;
                intent.resolvePackageName = packageName;
                intentList.add(intent);
            }
        }


        DebugLog.error("Hornet-Consumer", "sharing intents: " + intentList.toString());
        for(ResolveInfo resolveInfo : intentList){
            DebugLog.error("Hornet-Consumer", resolveInfo.activityInfo.toString());

        }

        // One entry per matching activity, in the order the package manager returned them, so a
        // package with two send activities appears twice.
        shareAdapter = new ShareAppAdapter(this, intentList.toArray());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share via");
        builder.setAdapter(shareAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                ResolveInfo info = (ResolveInfo) shareAdapter.getItem(i);

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);

                if(info.activityInfo.packageName.equals("com.facebook.katana")) {
                    // Facebook
                    intent.setType("text/plain");
                    ShareDialog mShareDialog = new ShareDialog(GalleryDetailScreen.this);
                    // If the link dialog cannot be shown, choosing Facebook does nothing.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent shareLinkContent;

                        Answers.getInstance().logShare(new ShareEvent()
                                .putMethod("Facebook")
                                .putContentId(imageUrl));

                        // With a file, the link content carries the image URL; both forms use the
                        // subject and text stored in preferences.
                        if(shareFilePath!=null)
                            shareLinkContent = new ShareLinkContent.Builder()
                                    .setContentUrl(Uri.parse(imageUrl))
                                    .setContentTitle(PreferenceUtils.getString(GalleryDetailScreen.this, "SHARE_TEXT_SUBJECT"))
                                    .setContentDescription(PreferenceUtils.getString(GalleryDetailScreen.this, "SHARE_TEXT_CONTENT"))
                                    .build();
                        else
                            shareLinkContent = new ShareLinkContent.Builder()
                                    .setContentTitle(PreferenceUtils.getString(GalleryDetailScreen.this, "SHARE_TEXT_SUBJECT"))
                                    .setContentDescription(PreferenceUtils.getString(GalleryDetailScreen.this, "SHARE_TEXT_CONTENT"))
                                    .build();

                        mShareDialog.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC);
                        DebugLog.error("Hornet-Consumer", "" + shareLinkContent.toString());
                    }




                }else if(info.activityInfo.packageName.equals("com.google.android.apps.plus")){
                    Answers.getInstance().logShare(new ShareEvent()
                            .putMethod("Google+")
                            .putContentId(imageUrl));
                    //  Share for G+.
                    Intent shareIntent = null;
                    if(shareFilePath != null)
                        shareIntent = new PlusShare.Builder(GalleryDetailScreen.this)
                                .setType("text/plain")
                                .setText(PreferenceUtils.getString(GalleryDetailScreen.this, "SHARE_TEXT_SUBJECT") + " - " + PreferenceUtils.getString(GalleryDetailScreen.this,"SHARE_TEXT_CONTENT"))
                                .setContentUrl(Uri.parse(imageUrl))
                                .getIntent();
                    else
                        shareIntent = new PlusShare.Builder(GalleryDetailScreen.this)
                                .setType("text/plain")
                                .setText(PreferenceUtils.getString(GalleryDetailScreen.this, "SHARE_TEXT_SUBJECT") + " - " + PreferenceUtils.getString(GalleryDetailScreen.this,"SHARE_TEXT_CONTENT"))
                                .getIntent();
                    // Request code 0 is sent, and onActivityResult only logs what comes back.
                    startActivityForResult(shareIntent, 0);
                }
                else if(info.activityInfo.packageName.equals("com.whatsapp")){
                    Answers.getInstance().logShare(new ShareEvent()
                            .putMethod("WhatsApp")
                            .putContentId(imageUrl));
                    Intent whatsappIntent = null;
                    if(shareFilePath != null) {
                        whatsappIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.setType("image/*");
                    }
                    else{
                        whatsappIntent = new Intent(Intent.ACTION_SEND);
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.setType("text/plain");
                    }

                        whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, PreferenceUtils.getString(GalleryDetailScreen.this, "SHARE_TEXT_SUBJECT"));
                        whatsappIntent.putExtra(Intent.EXTRA_TEXT, PreferenceUtils.getString(GalleryDetailScreen.this, "SHARE_TEXT_CONTENT"));
                    if(shareFilePath != null) {
                        ArrayList<Uri> files = new ArrayList<Uri>();
                        File img = new File(shareFilePath);
                        files.add(Uri.fromFile(img));
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, files);
                    }

                        startActivity(whatsappIntent);





                }
                else if(info.activityInfo.packageName.equals("com.twitter.android")){
                    Answers.getInstance().logShare(new ShareEvent()
                            .putMethod("Twitter")
                            .putContentId(imageUrl));
                    TweetComposer.Builder tweetBuilder = null;
                    // With a file, the tweet composer attaches the local image to the subject and
                    // text line.
                    if(shareFilePath != null)
                        tweetBuilder = new TweetComposer.Builder(GalleryDetailScreen.this)
                                .text(PreferenceUtils.getString(GalleryDetailScreen.this, "SHARE_TEXT_SUBJECT") + " - " + PreferenceUtils.getString(GalleryDetailScreen.this,"SHARE_TEXT_CONTENT"))
                                .image(Uri.fromFile(new File(shareFilePath)));
                 else
                        tweetBuilder = new TweetComposer.Builder(GalleryDetailScreen.this)
                                .text(PreferenceUtils.getString(GalleryDetailScreen.this, "SHARE_TEXT_SUBJECT") + " - " + PreferenceUtils.getString(GalleryDetailScreen.this,"SHARE_TEXT_CONTENT"));

                    tweetBuilder.show();

                }
            }
        });
        AlertDialog alert = builder.create();
        // Shows the chooser only while the activity is not finishing, since showing a dialog on a
        // finishing activity can fail.
        if(!isFinishing() && !alert.isShowing())
            alert.show();
    }

    /**
     * Returns TAB as given, STATUS as the string form of statusChanged and POS as the starting
     * index, always with RESULT_OK.
     */
    private void putResultExtras(){
        Intent intent = new Intent();
        intent.putExtra("TAB",tabIndex);
        intent.putExtra("STATUS",statusChanged+"");
        intent.putExtra("POS", position);
        setResult(RESULT_OK,intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request code and data; no result is acted on.
        DebugLog.error("Hornet-Consumer", "requestCode: " + requestCode + " , data: " + data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }
}
