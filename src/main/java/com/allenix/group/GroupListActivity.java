/*
 * Pages through the groups of one category, whose name and id arrive as intent extras, and appends
 * each page to groupList, which GroupListAdapterNew displays. A scroll listener asks for the next
 * page once the last row is visible. The loading flag blocks further requests until
 * GetGroupListTask.onPostExecute sets it back, and the task reads the shared page field when it
 * builds its request. Tapping a row opens GroupJoinActivity for result. Returning from it, and
 * reaching every fifth page by scrolling, show the interstitial if one is ready.
 */
package com.allenix.group;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.allenix.group.model.GroupLink;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupListActivity extends BaseActivity implements GroupListAdapterNew.ItemClickListener{

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private GroupListAdapterNew groupListAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * These are refreshed from the layout manager on each downward scroll and are used only for
     * the end-of-list test.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private ArrayList<GroupLink> groupList;
    /**
     * True means no page request is in flight. The scroll listener clears it before it requests a
     * page, and onPostExecute sets it again.
     */
    private boolean loading = true;
    /**
     * This is the zero-based page number sent in the request URL. It starts at 0 for the first
     * load and only grows.
     */
    private int page = 0;
    private String offset = "0";
    private String categoriesName,categoriesID;
    private InterstitialAd mInterstitialAd;
    private boolean firstAd = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        categoriesName = getIntent().getStringExtra("categoriesName");
        categoriesID = getIntent().getStringExtra("categoriesId");
        // The toolbar title is the category name, and the task also copies that name into every
        // GroupLink it builds.
        getSupportActionBar().setTitle(categoriesName);
        recyclerView = findViewById(R.id.recycler_view);
        groupListAdapter = new GroupListAdapterNew(this);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(groupListAdapter);
        groupListAdapter.setClickListener(this);
        groupList = new ArrayList<>();
        // The first page (page 0) is requested right away, and later pages come only from
        // scrolling.
        callAPI();
        setAd();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can trigger a load, so scrolling up or the
                // initial layout never requests a page.
                if (dy > 0) {
                    //check for scroll down
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // For example, with 10 rows on screen, the first visible position at 40
                        // and 50 items in total, 10 + 40 >= 50 is true, so the next page is
                        // requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            // The page number is increased before callAPI because the task reads
                            // the field when it builds its URL.
                            page = page + 1;
                            callAPI();

                            // This is every fifth page from 5 through 140. After page 140,
                            // scrolling never shows the interstitial from here.
                            if (page == 5 || page == 10 || page == 15 || page == 20 || page == 25 ||
                                    page == 30 || page == 35 || page == 40 || page == 45 || page == 50 ||
                                    page == 55 || page == 60 || page == 65 || page == 70 || page == 75 ||
                                    page == 80 || page == 85 || page == 90 || page == 95 || page == 100 ||
                                    page == 105 || page == 110 || page == 115 || page == 120 || page == 125 ||
                                    page == 130 || page == 135 || page == 140) {
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                            }
                        }
                    }
                }
            }
        });

        // The scroll listener above uses this ad. It is assigned before onCreate returns, which is
        // before any scroll event can reach the listener.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.adMobe_full_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }


    /**
     * With no network, only a toast is shown and no task starts.
     */
    private void callAPI() {
        if (Util.isNetworkAvailable(this)) {
            new GetGroupListTask(this).execute();
        } else {
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The position indexes groupList directly, which works because the adapter holds this same
     * list.
     */
    @Override
    public void onClick(View view, int position) {
        Intent intent = new Intent(GroupListActivity.this,GroupJoinActivity.class);
        intent.putExtra("categoriesName", groupList.get(position).getGroupType());
        intent.putExtra("groupLink",groupList.get(position).getGroupUrl() );
        intent.putExtra("groupName",groupList.get(position).getGroupName() );
        startActivityForResult(intent,100);
    }

    /**
     * This shows the interstitial when the user comes back from GroupJoinActivity (request code
     * 100), if an ad is loaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    /**
     * Inner class, so it reads and writes the activity's page, loading, category and list fields
     * directly. It shows a progress dialog, fetches one page as a JSON array string and appends
     * the parsed groups.
     */
    public class GetGroupListTask extends AsyncTask<Void, Void, String> {
        private Activity mActivity;
        private ProgressDialog mDialog = null;

        public GetGroupListTask(Activity activity) {
            this.mActivity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and can be cancelled with back, but
            // setCanceledOnTouchOutside(false) stops a tap outside from closing it. Clearing
            // FLAG_DIM_BEHIND keeps the list underneath visible.
            mDialog = ProgressDialog.show(mActivity, null, mActivity.getResources().getString(R.string.msg_please_wait), true, true);
            mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(Void[] objects) {
            WebUtil web = new WebUtil();
            // The category id and the current page are put into the query string.
            String url = "http://api.example/apps/Scripts/WhatsappLinks/get_groups.php?id="+categoriesID+"&page="+page;
            return web.getJSONFromUrl(url);
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            if (mDialog.isShowing())
                mDialog.dismiss();
            // The flag is reset before parsing, so another page can be requested even if this
            // response was empty or could not be parsed.
            loading = true;
            if (Util.isNotEmpty(jsonString)) {
                try {
                    // Rows go into a temporary list and join groupList only after the whole array
                    // parses. A JSONException part-way through therefore appends nothing.
                    ArrayList<GroupLink> listData = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(jsonString);
                    for (int i = 0; jsonArray.length() > i; i++) {
                        GroupLink model = new GroupLink();
                        // optString returns an empty string for a missing key, so a row with
                        // missing fields is still added, with blank values.
                        model.setId(jsonArray.getJSONObject(i).optString("id"));
                        model.setGroupTypeId(categoriesID);
                        model.setGroupType(categoriesName);
                        model.setGroupName(jsonArray.getJSONObject(i).optString("name"));
                        model.setGroupUrl(jsonArray.getJSONObject(i).optString("url"));
                        // The icon URL is the group URL with its fixed prefix replaced by an icon
                        // path. URLs without that prefix are left unchanged.
                        model.setGroupIconUrl(jsonArray.getJSONObject(i).optString("url").replace("https://chat.whatsapp.com/","https://chat.whatsapp.com/invite/icon/"));
                        model.setUrl(jsonArray.getJSONObject(i).optString("url"));
                        listData.add(model);
                    }
                    groupList.addAll(listData);
                    // Passing the same list again keeps the adapter pointed at groupList, and
                    // notifyDataSetChanged redraws all rows with the new page added.
                    groupListAdapter.setData(groupList);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mActivity, "This app under tha maintenance. Please try again later,Thanks.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null or empty response shows the same maintenance toast as a parse failure.
                Toast.makeText(mActivity, "This app under tha maintenance. Please try again later,Thanks.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This loads the two banner views in this layout, each with its own request.
     */
    private void setAd() {
        AdView mAdView1 = findViewById(R.id.adView1);
        AdView mAdView2 = findViewById(R.id.adView2);
        mAdView1.loadAd(new AdRequest.Builder().build());
        mAdView2.loadAd(new AdRequest.Builder().build());

    }
}
