/*
 * Shows one annex of the selected law in a WebView, using CacheManager.selectedAnnex and
 * selectedLaw as its input. When online, GetDatas fetches the annex JSON, rewrites its HTML and
 * stores the result in CacheManager's content cache, and also in the database when the law is
 * marked saved. It then renders the result with doWebView. When offline, it uses content already
 * stored on the annex object, then the CacheManager cache, and otherwise shows a back panel.
 * doWebView wraps the content in a page whose scripts, stylesheet and images load from the app's
 * html asset folder.
 */
package com.fentador.lawsmn;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.fentador.lawsmn.model.TableAnnex;
import com.fentador.lawsmn.model.TableCategory;
import com.fentador.lawsmn.model.TableContent;
import com.fentador.lawsmn.model.TableLaw;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnexActivity extends OrmLiteBaseActivity<DatabaseHelper> {

    ListView lv;
    String content;
    WebView webview;
    ImageView btnBack;
    Button btnButsah;
    TextView title;
    AnnexAdapter adapter;
    LinearLayout backPanel, loadingPanel;
    /**
     * Holds the last array parsed from the response; each of its elements overwrites content.
     */
    JSONArray annexs = null;
    Dao<TableCategory, Integer> daoCategory;
    Dao<TableLaw, Integer> daoLaw;
    Dao<TableContent, Integer> daoContent;
    Dao<TableAnnex, Integer> daoAnnex;

    /**
     * Saved flag of the selected law. The value 1 means fetched content is also written to the
     * annex row in the database.
     */
    int isSaved;
    /**
     * Request base; doInBackground appends annexID to this field itself.
     */
    String buildURL = "https://api.annex-host.example/api.php?f=AnnexContent&annex_id=";
    String annexID = "";
    String updated_at;
    boolean isView = false;
    // JSON node keys
    private static final String ANNEX = "annexcontent";
    private static final String CONTENT = "content";
    private static final String UPDATED_AT = "updated_at";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law);
        // A failing DAO lookup is only printed, which leaves that DAO field null.
        try {
            daoCategory = getHelper().getTableCategoryDao();
            daoLaw = getHelper().getTableLawDao();
            daoContent = getHelper().getTableContentDao();
            daoAnnex = getHelper().getTableAnnexDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        title = (TextView) findViewById(R.id.title);
        loadingPanel = (LinearLayout) findViewById(R.id.loadingPanel);
        backPanel = (LinearLayout) findViewById(R.id.backPanel);
        lv = (ListView) findViewById(R.id.listView1);
        btnButsah = (Button) findViewById(R.id.butsah);
        webview = (WebView) findViewById(R.id.mybrowser);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setBackgroundColor(Color.parseColor("#ffffff"));
        btnBack = (ImageView) findViewById(R.id.btnBack);

        // The annex id as text is used both as the request parameter and as the key for
        // CacheManager's content cache.
        annexID = CacheManager.selectedAnnex.getAnnex_id()+"";
        isSaved = CacheManager.selectedLaw.getLaw_isSaved();
        title.setText(Html.fromHtml(CacheManager.selectedAnnex.getAnnex_name()));
        // Dims the back image while pressed (alpha 102 of 255) and restores it and closes the
        // activity on release. Returning true consumes every touch event.
        btnBack.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    btnBack.setAlpha(102);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    btnBack.setAlpha(255);
                    finish();
                }
                return true;
            }
        });

        if(isNetworkAvailable()){
            // On Honeycomb and later the task runs on the parallel thread pool instead of the
            // default serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new GetDatas().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            else
                new GetDatas().execute((Void[]) null);
        }else{
            // The offline fallback order is content already on the annex object, then cached
            // content for this annex id, and only then the back panel.
            if(CacheManager.selectedAnnex.getAnnex_content()!=null&&!CacheManager.selectedAnnex.getAnnex_content().equals("")){
                content = CacheManager.selectedAnnex.getAnnex_content();
                doWebView(content);
            }else{
                if(CacheManager.getTableAnnexContent(annexID)==null){
                    backPanel.setVisibility(View.VISIBLE);
                    // The back-panel button simply closes the activity.
                    btnButsah.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            backPanel.setVisibility(View.GONE);
                        }
                    });
                }else{
                    content = CacheManager.getTableAnnexContent(annexID);
                    doWebView(content);
                }
            }
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * The back key closes the activity directly, bypassing any WebView history.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handle key pressed here
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void doWebView(String content){

        // The base URL makes the relative jquery.js, main.css, fontSize.js and logoImage.png
        // resolve to the html asset folder. The content sits between the logo and the scripts. The
        // jfontsize plugin is bound to the body class and allows one step down and five steps up,
        // one size unit per step.
        webview.loadDataWithBaseURL("file:///android_asset/html/","<html><head><script type=\"text/javascript\" src=\"jquery.js\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"main.css\" media=\"screen\"/></head><body class=\"some-class-name2\" style=\"background-color:#e8e5de; margin-top:55px;margin-bottom:20px;padding:5px;font-family:SegoeUI;\"><a class=\"jfontsize-button2\" id=\"jfontsize-d\" href=\"#\"></a><div style=\"text-align:center;\"><img src=\"logoImage.png\" height=\"54\" width=\"49\"></div>"+content+"<script type=\"text/javascript\" src=\"fontSize.js\"></script><script type=\"text/javascript\" language=\"javascript\">$('.some-class-name2').jfontsize({btnMinusClasseId: '#jfontsize-m2',btnDefaultClasseId: '#jfontsize-d',    btnPlusClasseId: '#jfontsize-p2',    btnMinusMaxHits: 1,    btnPlusMaxHits: 5,sizeChange: 1});</script></body></html>", "text/html", "UTF-8", null);
        // The client only hides the loading panel once the page finishes loading.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Async task class to get json by making HTTP call
     * */
    private class GetDatas extends AsyncTask<Void, Void, Void> {



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing loading panel
            loadingPanel.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            // The id is appended to the shared field itself, so the URL grows on every run of this
            // task.
            buildURL = buildURL+annexID;
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(buildURL, ServiceHandler.GET);

            // A null response leaves content unset, and onPostExecute then shows the back panel.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    annexs = jsonObj.getJSONArray(ANNEX);

                    // looping through All annexs
                    for (int i = 0; i < annexs.length(); i++) {
                        JSONObject c = annexs.getJSONObject(i);

                        content = c.getString(CONTENT);
                        updated_at = c.getString(UPDATED_AT);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(content!=null){
                // Entities are unescaped in a fixed order, with &amp; last. This keeps
                // double-escaped text one level escaped: "&amp;lt;" becomes "&lt;" rather than
                // "<".
                content = content.replace("#275dff", "#080f14");
                content = content.replace("&gt;", ">");
                content = content.replace("&lt;", "<");
                content = content.replace("&amp;", "&");
                content = content.replace("&quot;", "\"");
                content = content.replace("&nbsp;", " ");
                // Removes a fixed word from the text and points the image path at b.gif in the
                // asset folder.
                content = content.replace("Хэвлэх", "");
                content = content.replace("/image/b.gif", "b.gif");
                // Giving tables the body's class lets the jfontsize buttons scale table text as
                // well.
                content = content.replace("<table", "<table class=\"some-class-name2\"");
                // Strips declarations such as "font-size: 12px;" or "font-size:10pt;" so that only
                // the font-size plugin controls text size. A declaration without a closing
                // semicolon is left in place.
                content = content.replaceAll("font-size" + "\\s*:\\s*" + "\\d*" + "\\s*" + "(pt|px)*" + "\\s*" + "(;)", "");
                // Strips uppercase width declarations; for example, "WIDTH: 500px;" matches one
                // space, '5' as the non-space character, "00" as digits, then "px" and ";".
                // Lowercase "width" is not matched.
                content = content.replaceAll("WIDTH:" + "\\s" + "\\S" + "\\d*" + "\\s*px*" + "\\s*" + "(;)", "");

                // Only saved laws get the rewritten content written back to the annex row.
                if(isSaved==1){
                    CacheManager.selectedAnnex.setAnnex_content(content);
                    try {
                        daoAnnex.update(CacheManager.selectedAnnex);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

                // The cache entry is always updated, so a later offline open of the same annex
                // finds this content.
                CacheManager.addTableAnnexContent(annexID, content);
                doWebView(content);
            }else{
                backPanel.setVisibility(View.VISIBLE);
                btnButsah.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        backPanel.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

}
