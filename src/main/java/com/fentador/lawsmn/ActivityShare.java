/*
 * Shows share and download actions for one law document, whose details arrive in the launching
 * intent's extras as a JSON string under "links" and a display name under "file_name". onCreate
 * reads the page URL and PDF link from the "GetLawEpubResult" object and wires four buttons to
 * them: queue a PDF download with DownloadManager, share the page through Facebook's ShareDialog,
 * open a tweet intent, or offer a plain-text chooser. The queued download's id is kept in
 * myDownloadReference. Receivers registered in onResume and removed in onPause match download
 * broadcasts against that id and open the finished PDF.
 */
package com.fentador.lawsmn;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fentador.lawsmn.util.HttpDownloadUtility;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityShare extends Activity {

    /**
     * Gets every activity result through onActivityResult, so the Facebook SDK can finish its
     * share flow.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    LinearLayout facebook,twitter,other_socials, download;
    ProgressBar progressBar;
    String downloadFileUrl = "";
    DownloadManager downloadManager;
    /**
     * Id returned by DownloadManager.enqueue. It stays at the Java default of 0 until a download
     * is queued, and both receivers compare incoming ids against it.
     */
    private long myDownloadReference;
    private BroadcastReceiver receiverDownloadComplete;
    private BroadcastReceiver receiverNotificationClicked;
    /**
     * Request code passed to requestPermissions when write access to external storage is missing.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_share);

        // Initialised before the CallbackManager and ShareDialog below are created, because they
        // rely on the SDK being set up.
        FacebookSdk.sdkInitialize(this);

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        download = (LinearLayout) findViewById(R.id.download_btn_id);
        facebook = (LinearLayout) findViewById(R.id.facebook_btn);
        twitter = (LinearLayout) findViewById(R.id.twitter_btn);
        other_socials = (LinearLayout) findViewById(R.id.other_socials_btn);
        progressBar = (ProgressBar) findViewById(R.id.progressBarShare);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        Bundle b = getIntent().getExtras();

        // An empty "links" string only shows a toast, so every button stays without a listener.
        if(!b.getString("links").isEmpty()){
            try {
                JSONObject link = new JSONObject(b.getString("links"));
                // Listeners are attached only after "page" and "pdf_link" have both been read. A
                // missing key throws JSONException, which is printed, and then no button responds
                // at all.
                if (link.has("GetLawEpubResult")){
                    JSONObject item = link.getJSONObject("GetLawEpubResult");

                    final String page = item.getString("page");
                    String filePDF = b.getString("file_name");
                    // The name used for the download title and file is cut to its first 64
                    // characters. An 80-character name becomes 64 characters plus ".pdf", while
                    // fullName keeps the whole name for the share text.
                    final String filename = filePDF.length() > 64? filePDF.substring(0, 64) : filePDF;
                    final String fullName = b.getString("file_name");
                    final String pdf_url = item.getString("pdf_link");

                    download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no connection a download click does nothing and shows no
                            // message.
                            if(isNetworkAvailable()){
                                // When permission is missing, the click only asks for it. The
                                // download starts on a later click, after permission has been
                                // granted.
                                if(ActivityCompat.checkSelfPermission(ActivityShare.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(ActivityShare.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                                } else {
                                    Uri url = Uri.parse(pdf_url);

                                    DownloadManager.Request request = new DownloadManager.Request(url);
                                    request.setDescription(pdf_url).setTitle("LawsMN - "+ filename);
                                    // Saves into this app's own external Downloads directory as
                                    // "<filename>.pdf".
                                    request.setDestinationInExternalFilesDir(ActivityShare.this, Environment.DIRECTORY_DOWNLOADS, filename+".pdf");
                                    request.setVisibleInDownloadsUi(true);
                                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);

                                    // Each click overwrites the stored id, so the receivers only
                                    // react to the most recently queued download.
                                    myDownloadReference = downloadManager.enqueue(request);
                                }
                            }
                        }
                    });

                    facebook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isNetworkAvailable()){
                                // If the dialog cannot show link content, nothing happens and the
                                // activity stays open.
                                if(ShareDialog.canShow(ShareLinkContent.class)){
                                    ShareLinkContent content = new ShareLinkContent.Builder()
                                            .setContentTitle("Laws MN")
                                            .setContentDescription(fullName)
                                            .setContentUrl(Uri.parse(page))
                                            .build();
                                    shareDialog.show(content);
                                    // The activity is closed right after the dialog is shown, so
                                    // the Facebook result reaches onActivityResult only if the
                                    // activity is still alive.
                                    finish();
                                }
                            }else{
                                Toast.makeText(ActivityShare.this, "Интернэт холболтоо шалгана уу!", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    });

                    twitter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isNetworkAvailable()){
                                // The full name goes in as the tweet text and the page as the url
                                // parameter, joined directly into the query string. The URI is
                                // opened by whatever app handles ACTION_VIEW.
                                Uri uri = Uri.parse("https://twitter.com/intent/tweet?text="+fullName+"&url="+page);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                finish();
                            }else{
                                Toast.makeText(ActivityShare.this, "Интернэт холболтоо шалгана уу!", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    });

                    other_socials.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isNetworkAvailable()){
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                // The shared text is "<full name> - <page>", and the subject adds
                                // a fixed prefix to the name.
                                sendIntent.putExtra(Intent.EXTRA_TEXT, fullName + " - " + page);
                                sendIntent.putExtra(Intent.EXTRA_TITLE, fullName);
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "LawsMN - "+fullName);
                                startActivity(Intent.createChooser(sendIntent, "Share to..."));
                                finish();
                            }else{
                                finish();
                                Toast.makeText(ActivityShare.this, "Интернэт холболтоо шалгана уу!", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(ActivityShare.this, "Хобоосгүй мэдээ", Toast.LENGTH_LONG).show();
        }
    }


        /**
         * Both receivers are created and registered on every resume and unregistered in onPause,
         * so download broadcasts are handled only while this activity is in the foreground.
         */
        @Override
    protected void onResume() {
        super.onResume();


            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
            receiverNotificationClicked = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A notification click can carry several download ids. Each one is compared
                    // with the id stored by the download button.
                    long[] references = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);

                    for(long reference : references) {
                        if(reference == myDownloadReference) {
                        }
                    }
                }
            };

            registerReceiver(receiverNotificationClicked, filter);

            // --- Register Receiver for Download Completion Notification ---

            IntentFilter filter1 = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            receiverDownloadComplete = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // If the broadcast has no id extra, -1 is used.
                    long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // Broadcasts for other downloads, including earlier ones from this screen, are
                    // ignored.
                    if(myDownloadReference == reference) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(reference);
                        Cursor cursor = downloadManager.query(query);
                        // A download cancelled from its notification is gone from the query.
                        if (!cursor.moveToFirst()) {
                            cursor.close();
                            return;
                        }
                        // Status and local file path are read from the single row the id filter
                        // returns.
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        String downloadLocalUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));

                        switch (status) {
                            case DownloadManager.STATUS_SUCCESSFUL:
                                // Opens the downloaded file as a file URI with the PDF MIME type.
                                // If no app can view PDFs, a short toast is shown instead.
                                Uri targetUri = Uri.fromFile(new File(downloadLocalUri));
                                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                intent1.setDataAndType(targetUri, "application/pdf");
                                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                try {
                                    startActivity(intent1);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(ActivityShare.this, "PDF файл уншигч таньд алга байна", Toast.LENGTH_SHORT).show();
                                }

                                // The success toast and finish() run even when no PDF viewer was
                                // found.
                                Toast.makeText(ActivityShare.this, "Амжилттай татлаа", Toast.LENGTH_LONG).show();
                                finish();

                                break;
                            // A failed download shows a toast and closes the screen.
                            case DownloadManager.STATUS_FAILED:
                                Toast.makeText(ActivityShare.this, "Алдаа гарлаа", Toast.LENGTH_LONG).show();
                                finish();
                                break;
                            // Pending and running states only show a toast and keep the activity
                            // open.
                            case DownloadManager.STATUS_PENDING:
                                Toast.makeText(ActivityShare.this, "Хүлээгдэж байна", Toast.LENGTH_LONG).show();
                                break;

                            case DownloadManager.STATUS_RUNNING:
                                Toast.makeText(ActivityShare.this, "Татаж байна", Toast.LENGTH_LONG).show();
                                break;
                        }
                        cursor.close();
                    }
                }
            };

            registerReceiver(receiverDownloadComplete, filter1);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws if a receiver is not registered. The catch keeps onPause from
        // crashing in that case, and if the first call throws, the second receiver is not
        // unregistered.
        try{
            unregisterReceiver(receiverNotificationClicked);
            unregisterReceiver(receiverDownloadComplete);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when there is an active network and it reports itself connected; a null
     * network info counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }


    /**
     * Background download task. It shows the progress bar, downloads arg0[0] through
     * HttpDownloadUtility into a "Download" folder at the root of external storage, then hides the
     * bar and closes the activity. It expects at least two string arguments.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected Void doInBackground(String... arg0) {
            String fileUrl = arg0[0];
            String fileName = arg0[1];

            String extStorageDirectory = Environment.getExternalStorageDirectory()
                    .toString();
            File folder = new File(extStorageDirectory, "Download");
            // mkdir creates only the last path segment, so this depends on the external storage
            // root already existing.
            if (!folder.exists()) {
                folder.mkdir();
            }

            String targetDirectory = folder.getAbsolutePath();

            try {
                // An IOException is only printed, so onPostExecute still hides the bar and
                // finishes as if the download had succeeded.
                HttpDownloadUtility.downloadFile(ActivityShare.this, fileUrl, targetDirectory);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            finish();
        }

    }
    /**
     * Opens a PDF at "lawsmn/<location>" under the external storage root, with the same
     * missing-viewer toast used when a download completes.
     */
    public void viewFile(String location){
        File file = new File(Environment.getExternalStorageDirectory() + "/lawsmn/" + location);
        Uri targetUri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(targetUri, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ActivityShare.this, "PDF файл уншигч таньд алга байна",
                    Toast.LENGTH_SHORT).show();
        }
    }

}
