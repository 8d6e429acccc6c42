/*
 * Shows one law's HTML in a WebView, taking the law from CacheManager.selectedLaw. The same screen
 * lets the user save it as a favourite, request an EPUB share link and open its annexes. onCreate
 * binds views and DAOs and wires the buttons. It then starts GetDatas, which reads the text from
 * the saved law record, the CacheManager memory cache or the legalinfo API; its onPostExecute
 * rewrites the HTML and loads it with local assets. The fields content, isSaved and lawID are
 * shared by the touch handlers and both background tasks, and the save button only becomes visible
 * once the page has finished loading.
 */
package com.fentador.lawsmn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.fentador.lawsmn.model.TableAnnex;
import com.fentador.lawsmn.model.TableCategory;
import com.fentador.lawsmn.model.TableContent;
import com.fentador.lawsmn.model.TableLaw;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OrmLiteBaseActivity supplies getHelper(), which returns the DatabaseHelper that gives the four
 * DAOs below.
 */
public class LawActivity extends OrmLiteBaseActivity<DatabaseHelper> {
    TextView title;
    WebView webview;
    LinearLayout loadingPanel;
    LinearLayout backPanel;
    LinearLayout attachPanel;
    Button btnButsah;
    ListView lv;
    /**
     * GetDatas appends lawID to this field before its GET request.
     */
    String buildURL = "https://www.legalinfo.mn/api.php?f=GetLawContent&law_id=";
    /**
     * getShareLinks POSTs law_id and law_name here; the response text is kept in ePubString.
     */
    String shareURL = "http://m-office.parliament.mn/legalinfo/Service1.svc/GetLawEpub";
    ImageView btnSave;
    ImageView shareBtn;
    ImageView btnBack;
    ImageView btnAttach;
    AnnexAdapter adapter;
    /**
     * Raw share-service response, set on the background thread and read in onPostExecute; null
     * means no share screen is opened.
     */
    String ePubString;

    /**
     * String form of the selected law's id, used as the key for the CacheManager content and annex
     * maps.
     */
    String lawID = "";
    /**
     * content holds the law HTML. onPostExecute rewrites it in place, so the save button stores
     * the rewritten text while CacheManager receives the text from before the rewrites.
     */
    String category_id, updated_at, content;
    /**
     * 1 means the law is a saved favourite and any other value means it is not; it chooses the
     * save icon, the toggle branch and GetDatas' source.
     */
    int isSaved;

    /**
     * Last parsed JSON arrays from the law-content response.
     */
    JSONArray laws = null;
    JSONArray annexs = null;

    Dao<TableCategory, Integer> daoCategory;
    Dao<TableLaw, Integer> daoLaw;
    Dao<TableContent, Integer> daoContent;
    Dao<TableAnnex, Integer> daoAnnex;

    /**
     * Tracks whether the attachment panel is currently shown; btnAttach flips it.
     */
    boolean isView = false;
    // JSON node keys

    private static final String LAWCONTENT = "lawcontent";
    /**
     * Keys read from each entry of the lawcontent array.
     */
    private static final String LAW_CAT_ID = "category_id";
    private static final String LAW_UPDATED_AT = "updated_at";
    private static final String LAW_CONTENT = "content";

    /**
     * Keys read from each annex entry; every value is read as a string, and id and law_id are then
     * parsed as ints.
     */
    private static final String ANNEX = "annex";
    private static final String ANNEX_ID = "id";
    private static final String ANNEX_NAME = "name";
    private static final String ANNEX_LAW_ID = "law_id";
    private static final String ANNEX_NUMBER = "number";
    private static final String ANNEX_UPDATED_AT = "updated_at";


    /**
     * CacheManager.selectedLaw (and selectedCat, for saving) must be set before this activity
     * starts, since both are dereferenced without checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law);

        // A SQLException here is only printed, and the DAO fields then stay null.
        try {
            daoCategory = getHelper().getTableCategoryDao();
            daoLaw = getHelper().getTableLawDao();
            daoContent = getHelper().getTableContentDao();
            daoAnnex = getHelper().getTableAnnexDao();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        title = (TextView) findViewById(R.id.title);
        loadingPanel = (LinearLayout) findViewById(R.id.loadingPanel);
        backPanel = (LinearLayout) findViewById(R.id.backPanel);
        attachPanel = (LinearLayout) findViewById(R.id.attachPanel);
        lv = (ListView) findViewById(R.id.listView1);
        btnButsah = (Button) findViewById(R.id.butsah);
        webview = (WebView) findViewById(R.id.mybrowser);
        // JavaScript is on because the generated page loads jquery.js, fontSize.js and
        // SearchWebView.js, and onPageFinished calls page functions.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setBackgroundColor(Color.parseColor("#ffffff"));
        // Exposes WebAppInterface to page script as the global object Android; only its
        // @JavascriptInterface method showToast is callable.
        webview.addJavascriptInterface(new WebAppInterface(this), "Android");

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnSave = (ImageView) findViewById(R.id.btnSave);
        btnAttach = (ImageView) findViewById(R.id.btnAttach);
        // Concatenating with "" turns the numeric id into its text, e.g. 123 becomes "123".
        lawID = CacheManager.selectedLaw.getLaw_id() + "";
        isSaved = CacheManager.selectedLaw.getLaw_isSaved();

        title.setText(Html.fromHtml(CacheManager.selectedLaw.getLaw_name()));
        shareBtn = (ImageView) findViewById(R.id.btnShare);
        if (isSaved == 1)
            btnSave.setImageResource(R.drawable.favsaved);
        else
            btnSave.setImageResource(R.drawable.notsaved);

        // ACTION_DOWN dims the icon to 102 of 255 and ACTION_UP restores it and acts. Returning
        // true consumes every event, so no click listener fires.
        shareBtn.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    shareBtn.setAlpha(102);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    shareBtn.setAlpha(255);

                    if (isNetworkAvailable()) {
                        // executeOnExecutor only exists from Honeycomb on, so older releases fall
                        // back to execute(). THREAD_POOL_EXECUTOR lets the task run alongside
                        // others instead of queuing behind them.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new getShareLinks().executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new getShareLinks().execute();
                        }
                    } else
                        Toast.makeText(LawActivity.this,
                                "Интернэт холболтоо шалгана уу!", Toast.LENGTH_LONG)
                                .show();
                }

                return true;
            }
        });

        // Same dim-on-press pattern; releasing closes the screen.
        btnBack.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnBack.setAlpha(102);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnBack.setAlpha(255);
                    finish();
                }

                return true;
            }
        });

        // Toggles the favourite state on release and persists it through daoContent, daoLaw and
        // daoCategory.
        btnSave.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                TableContent tablecontent;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnSave.setAlpha(200);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Read before branching so the unsave path can delete the existing row.
                    tablecontent = CacheManager.selectedLaw.getTablecontent();
                    btnSave.setAlpha(255);
                    // Unsave: clears the law's category and content links and deletes the row;
                    // tablecontent is then nulled so the write-back below stores null.
                    if (isSaved == 1) {
                        btnSave.setImageResource(R.drawable.notsaved);
                        isSaved = 0;
                        CacheManager.selectedLaw.setFavtablecategory(null);
                        CacheManager.selectedLaw.setTablecontent(null);
                        try {
                            daoContent.delete(tablecontent);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        tablecontent = null;
                    } else {
                        // Save: links the law to selectedCat, then either inserts or updates its
                        // TableContent. Either way the row is stamped with the local time in
                        // yyyy-MM-dd HH:mm:ss form.
                        btnSave.setImageResource(R.drawable.favsaved);
                        isSaved = 1;
                        CacheManager.selectedLaw
                                .setFavtablecategory(CacheManager.selectedCat);
                        // No linked row yet means a first save, so a new row is created with the
                        // category and law ids; otherwise the existing row gets the current
                        // content.
                        if (tablecontent == null) {
                            tablecontent = new TableContent();
                            tablecontent.setCat_id(CacheManager.selectedCat
                                    .getCat_id());
                            tablecontent.setLaw_id(CacheManager.selectedLaw
                                    .getLaw_id());
                            tablecontent.setLaw_content(content);
                            tablecontent
                                    .setLaw_saved_date(
                                            new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss")
                                            .format(new Date()));
                            try {
                                daoContent.create(tablecontent);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        } else {
                            tablecontent.setLaw_content(content);
                            tablecontent
                                    .setLaw_saved_date(
                                            new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss")
                                            .format(new Date()));
                            try {
                                daoContent.update(tablecontent);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs for both branches so the law record always matches the icon just shown.
                    CacheManager.selectedLaw.setLaw_isSaved(isSaved);
                    CacheManager.selectedLaw.setTablecontent(tablecontent);
                    CacheManager.selectedLaw.setLaw_content(content);
                    try {
                        daoLaw.update(CacheManager.selectedLaw);
                        // The favourite count comes from the category's favtablelaws collection;
                        // zero is stored as null rather than "0", otherwise as text, e.g. 3
                        // becomes "3".
                        int size = CacheManager.selectedCat
                                .getFavtablelaws().size();
                        if (size == 0)
                            CacheManager.selectedCat.setFav_law_count(null);
                        else
                            CacheManager.selectedCat
                                    .setFav_law_count("" + size);
                        daoCategory.update(CacheManager.selectedCat);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        // GetDatas always runs when online; offline, it runs only if the content is in the memory
        // cache or the law is saved, otherwise the back panel is shown. GetDatas checks the saved
        // copy first, so a saved law uses it even when online.
        if (isNetworkAvailable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetDatas().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        (Void[]) null);
            } else {
                new GetDatas()
                        .execute((Void[]) null);
            }
        } else {
            if (CacheManager.getTableContent(lawID) != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new GetDatas().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                } else {
                    new GetDatas()
                            .execute((Void[]) null);
                }
            } else {
                if (isSaved == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetDatas().executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetDatas()
                                .execute((Void[]) null);
                    }
                } else {
                    showBackPanel();
                }
            }

        }

    }

    /** Covers the page with the back panel, whose button closes this screen. */
    private void showBackPanel() {
        backPanel.setVisibility(View.VISIBLE);
        btnButsah.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() only schedules destruction, so the panel can still be hidden
                // afterwards.
                finish();
                backPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * True only when there is an active network reporting itself connected; whether the server
     * answers is not checked.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Requests an EPUB share link for the current law while the loading panel is shown.
     */
    private class getShareLinks extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingPanel.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("law_id", lawID));
            nameValuePairs.add(new BasicNameValuePair("law_name",
                    CacheManager.selectedLaw.getLaw_name()));
            // onPostExecute treats a null result as failure and opens nothing.
            String jsonStr = sh.makeServiceCall(shareURL,
                    ServiceHandler.POST, nameValuePairs);
            ePubString = jsonStr;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The panel is hidden in both outcomes; a null result shows no message.
            loadingPanel.setVisibility(View.GONE);

            if (ePubString != null) {
                // ActivityShare receives the raw response under "links" and the law name under
                // "file_name".
                Intent intent = new Intent(LawActivity.this, ActivityShare.class);
                intent.putExtra("links", ePubString);
                intent.putExtra("file_name", CacheManager.selectedLaw.getLaw_name());
                startActivity(intent);
            }
        }

    }

    /**
     * Bridge object for page script; mContext is stored, but showToast uses the activity's
     * application context.
     */
    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Show a toast from the web page */
        @JavascriptInterface
        public void showToast(String s) {
            // s is the match count passed in by page script, shown with the current search
            // keyword.
            Toast.makeText(getApplicationContext(),
                    "Хайлтын түлхүүр үг: " + CacheManager.searchText
                            + "\n" + "Илэрцийн тоо: " + s,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills content and CacheManager.listAnnex off the UI thread, then builds and loads the page
     * on it.
     */
    private class GetDatas extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingPanel.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // A saved law uses its stored content and copies its tableannexs collection into a new
            // list. clear() first empties the previous list object, and then the field points at
            // the copy.
            if (isSaved == 1) {
                content = CacheManager.selectedLaw.getLaw_content();
                CacheManager.listAnnex.clear();
                CacheManager.listAnnex = new ArrayList<TableAnnex>(
                        CacheManager.selectedLaw.getTableannexs());
            } else if (CacheManager.getTableContent(lawID) == null) {
                Log.e("--------", "Netees unshlaa");
                // Creating service handler class instance
                ServiceHandler sh = new ServiceHandler();
                // For example, lawID "123" yields a URL ending in law_id=123.
                buildURL += lawID;
                // Making a request to url and getting response
                String jsonStr = sh.makeServiceCall(buildURL,
                        ServiceHandler.GET);

                Log.d("Response: ", "> " + lawID + "~~~~~" + jsonStr);
                // The response may carry text before the JSON, so everything before the first "{"
                // is removed. A null response or one without a brace gives -1 and goes to the
                // error log below.
                int indexOfFirstBraces = jsonStr != null ? jsonStr.indexOf("{") : -1;
                if (indexOfFirstBraces >= 0) {
                    Log.i("indexOfFirstBraces", indexOfFirstBraces + "");
                    jsonStr = jsonStr.replace(jsonStr.substring(0, indexOfFirstBraces), "");
                    Log.e("------Start------", System.currentTimeMillis() + "");
                    if (jsonStr != null) {
                        try {
                            JSONObject jsonObj = new JSONObject(
                                    jsonStr);

                            // Getting JSON Array node
                            laws = jsonObj.getJSONArray(LAWCONTENT);

                            // looping through all law contents
                            for (int i = 0; i < laws.length(); i++) {
                                // Each entry overwrites these fields, so with several entries the
                                // last one's content wins. With an empty array, content keeps its
                                // earlier value, which is null on a fresh activity, and
                                // onPostExecute then shows the back panel.
                                JSONObject c = laws.getJSONObject(i);

                                category_id = c.getString(LAW_CAT_ID);
                                updated_at = c.getString(LAW_UPDATED_AT);
                                content = c.getString(LAW_CONTENT);

                            }
                            // Annexes come from the law's stored collection first; the JSON annex
                            // array is only read when that collection is empty.
                            CacheManager.listAnnex.clear();
                            CacheManager.listAnnex = new ArrayList<TableAnnex>(
                                    CacheManager.selectedLaw.getTableannexs());
                            if (CacheManager.listAnnex.size() < 1) {
                                annexs = jsonObj.getJSONArray(ANNEX);

                                // looping through all annexes
                                for (int i = 0; i < annexs.length(); i++) {
                                    JSONObject c = annexs.getJSONObject(i);

                                    String id = c.getString(ANNEX_ID);
                                    String name = c.getString(ANNEX_NAME);
                                    String law_id = c.getString(ANNEX_LAW_ID);
                                    String number = c.getString(ANNEX_NUMBER);
                                    String updated_at = c.getString(ANNEX_UPDATED_AT);

                                    TableAnnex annex = new TableAnnex();
                                    // Both strings must be decimal integers, e.g. "42".
                                    annex.setAnnex_id(Integer.parseInt(id));
                                    annex.setLaw_id(Integer.parseInt(law_id));
                                    annex.setAnnex_number(number);
                                    annex.setAnnex_name(name);
                                    annex.setAnnex_last_mod_date(updated_at);
                                    annex.setTablelaw(CacheManager.selectedLaw);
                                    CacheManager.listAnnex.add(annex);
                                    try {
                                        // A failed insert is only printed; the annex stays in the
                                        // in-memory list and the loop continues.
                                        daoAnnex.create(annex);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A copy is stored so that later clear() calls on listAnnex leave
                                // the cached list intact.
                                CacheManager.addTableAnnexList(lawID, new ArrayList<TableAnnex>(CacheManager.listAnnex));
                            }

                        } catch (JSONException e) {
                            // A JSONException ends parsing, e.g. for a missing lawcontent or annex
                            // key. If the failure is in the annex part, content has already been
                            // set.
                            Log.e("json ex", e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("ServiceHandler", "Couldn't get any data from the url");
                    }
                } else {
                    Log.e("Error", "Контент хоосон байна!!!");
                }
            } else {
                // Memory-cache hit: the cached annex list is used if present; otherwise listAnnex
                // keeps whatever it held.
                content = CacheManager.getTableContent(lawID);
                if (CacheManager.getTableAnnexList(lawID) != null) {
                    CacheManager.listAnnex.clear();
                    CacheManager.listAnnex = new ArrayList<TableAnnex>(CacheManager.getTableAnnexList(lawID));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // No content came back: show the back panel, as when offline, and cache nothing.
            if (content == null) {
                showBackPanel();
                return;
            }
            // Caches the text before the display rewrites so a later opening of the same law skips
            // the network.
            if (CacheManager.getTableContent(lawID) == null)
                CacheManager.addTableContent(lawID, content);

            // Replaces one colour value with another throughout the markup.
            content = content
                    .replace("#275dff", "#080f14");
            // Decodes escaped markup so it renders as HTML. &amp; is handled after &lt; and &gt;,
            // so "&amp;lt;" ends as "&lt;" rather than "<".
            content = content.replace("&gt;",
                    ">");
            content = content.replace("&lt;", "<");
            content = content.replace("&amp;", "&");
            content = content.replace("&quot;", "\"");
            content = content.replace("&nbsp;", " ");
            // Removes every occurrence of the literal word Хэвлэх.
            content = content.replace("Хэвлэх", "");
            content = content.replace("/image/b.gif",
                    "b.gif");// replace string
            // Tags every table with the class that the jfontsize call targets, so tables scale
            // with the body text.
            content = content.replace("<table",
                    "<table class=\"some-class-name2\"");
            // Strips font-size declarations such as "font-size: 12pt;" so text size is left to
            // fontSize.js.
            content = content.replaceAll("font-size\\s*:\\s*\\d*\\s*(pt|px)*\\s*(;)", "");

            // Case-sensitive and needs exactly one whitespace after the colon; e.g. "WIDTH:
            // 600px;" matches (\S takes "6", \d* takes "00"), while lowercase width is kept.
            content = content.replaceAll("WIDTH:\\s\\S\\d*\\s*px*\\s*(;)", "");

            String webViewContentString = content;
            // The base URL lets the relative jquery.js, main.css, logoImage.png, b.gif and script
            // files load from assets/html.
            webview.loadDataWithBaseURL(
                    "file:///android_asset/html/",
                    "<html><head>"
                            + "<script type=\"text/javascript\" src=\"jquery.js\"></script>"
                            + "<link rel=\"stylesheet\" type=\"text/css\" href=\"main.css\" media=\"screen\"/>"
                            + "</head>"
                            + "<body class=\"some-class-name2\" style=\"background-color:#e8e5de; margin-top:55px;margin-bottom:20px;padding:5px;font-family:SegoeUI;\"><a class=\"jfontsize-button2\" id=\"jfontsize-d\" href=\"#\"></a>"
                            + "<div style=\"text-align:center;\"><img src=\"logoImage.png\" height=\"54\" width=\"49\"></div>"
                            + webViewContentString
                            + "<script type=\"text/javascript\" src=\"SearchWebView.js\">"
                            + "</script>"
                            + "<script type=\"text/javascript\" src=\"fontSize.js\"></script>"
                            + "<script type=\"text/javascript\" language=\"javascript\">"
                            + "$('.some-class-name2').jfontsize({"
                            + "btnMinusClasseId: '#jfontsize-m2',"
                            + "btnDefaultClasseId: '#jfontsize-d',"
                            + "    btnPlusClasseId: '#jfontsize-p2',"
                            + "    btnMinusMaxHits: 1,"
                            + "    btnPlusMaxHits: 5,"
                            + "sizeChange: 1"
                            + "});</script></body></html>", "text/html",
                    "UTF-8", null);
            // onPageFinished reveals the save button and hides the loading panel, then highlights
            // the search text when there is one.
            webview.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    btnSave.setVisibility(View.VISIBLE);
                    loadingPanel.setVisibility(View.GONE);
                    // CacheManager.searchText must be non-null here, since equals is called on it.
                    if (!CacheManager.searchText.equals("")) {
                        // escape the search text for use inside a JavaScript string literal
                        String escapedSearchText = CacheManager.searchText
                                .replace("\\", "\\\\").replace("'", "\\'");
                        // Backslashes are doubled before quotes are escaped, so a'b becomes a\'b
                        // and the added backslash is not doubled again.
                        webview.loadUrl("javascript:MyApp_HighlightAllOccurencesOfString('"
                                + escapedSearchText + "')");

                        // Asks the page to run its showAndroidToast function.
                        webview.loadUrl("javascript:showAndroidToast()");
                    }
                }

                public void onPageStarted(WebView view, String url,
                                          Bitmap favicon) {

                }
            });

            // The attach button and annex list are only wired when there is at least one annex.
            if (CacheManager.listAnnex.size() > 0) {
                btnAttach.setVisibility(View.VISIBLE);
                btnAttach.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isView)
                            attachPanel.setVisibility(View.GONE);
                        else
                            attachPanel.setVisibility(View.VISIBLE);
                        isView = !isView;
                    }
                });
                // The adapter gets the CacheManager.listAnnex object itself, so a list position
                // indexes that same list below.
                adapter = new AnnexAdapter(LawActivity.this,
                        CacheManager.listAnnex);
                lv.setAdapter(adapter);

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The chosen annex is handed to AnnexActivity through
                        // CacheManager.selectedAnnex, not through intent extras.
                        CacheManager.selectedAnnex = CacheManager.listAnnex.get(position);
                        Intent i = new Intent(LawActivity.this, AnnexActivity.class);
                        startActivity(i);
                    }
                });
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key closes the screen directly, and returning true skips the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
