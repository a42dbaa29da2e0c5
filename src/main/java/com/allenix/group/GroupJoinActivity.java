/*
 * Shows one group passed in through intent extras (category, name and link) and loads its icon
 * from the `url` string resource plus the link's invite code. Two buttons act on that link: one
 * opens it in another app and the other shares it as plain text. The link is kept on the join
 * button's tag, so both click handlers read the same value. An interstitial ad is loaded in
 * onCreate, reloaded after every close, and shown only when the user comes back from the opened
 * link; four banners load on their own.
 */
package com.allenix.group;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GroupJoinActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView tvGroupName,tvGroupCategory;
    private Button btnJoin,btnShare;
    private ImageView ivGroupIcon;
    private KetanApplication application;
    private SharedPreferences preferences;
    private InterstitialAd mInterstitialAd;
    private boolean firstAd = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join);
        application = (KetanApplication) getApplicationContext();
        preferences = application.getSharedPreferences();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Join Group");
        toolbar.setTitleTextColor(Color.WHITE);
        tvGroupName = findViewById(R.id.group_join_tv_groupName);
        tvGroupCategory = findViewById(R.id.group_join_tv_categoryName);
        btnJoin = findViewById(R.id.group_join_btn_join);
        btnShare = findViewById(R.id.group_join_btn_sharing);
        ivGroupIcon = findViewById(R.id.group_join_iv_groupIcon);


        // These extras come from GroupListActivity.onClick, which puts the category name, the
        // group URL and the group name.
        tvGroupCategory.setText(getIntent().getStringExtra("categoriesName"));
        tvGroupName.setText(getIntent().getStringExtra("groupName"));
        String groupLink = getIntent().getStringExtra("groupLink");
        // The tag is the one place the link is kept; the join and share handlers both read it back
        // with toString().trim().
        btnJoin.setTag(getIntent().getStringExtra("groupLink"));
        // The invite code is whatever follows the last slash. For example, "a/b/XYZ" gives "XYZ",
        // and a link with no slash gives the whole string, because lastIndexOf returns -1 and -1 +
        // 1 is 0.
        String inviteCode = groupLink.substring(groupLink.lastIndexOf('/') + 1);
        // If the icon request fails, the launcher mipmap is shown instead.
        Glide.with(this).load(getResources().getString(R.string.url) + inviteCode)
                .error(R.mipmap.ic_launcher)
                .into(ivGroupIcon);
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed tag is parsed as a URI, and the BROWSABLE category lets any app that
                // handles the link open it.
                Uri uri = Uri.parse(view.getTag().toString().trim());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Request code 100 is what onActivityResult checks before it shows the
                // interstitial on return.
                startActivityForResult(intent,100);

            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is the group link, followed by a blank line and a fixed line
                // promoting the app.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, btnJoin.getTag().toString().trim()+"\n\nFree Android App:\nhttps://app.example/download");
                startActivity(Intent.createChooser(sharingIntent, "Share using"));

            }
        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.adMobe_full_ad2));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloading in onAdClosed means a fresh ad is loading as soon as one is dismissed, so the
        // next return from the link can show it.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // Each of the four banner views in the layout gets its own request.
        AdView mAdView1 = findViewById(R.id.adView);
        AdView mAdView2 = findViewById(R.id.adView1);
        AdView mAdView3 = findViewById(R.id.adView2);
        AdView mAdView4 = findViewById(R.id.adView3);
        mAdView1.loadAd(new AdRequest.Builder().build());
        mAdView2.loadAd(new AdRequest.Builder().build());
        mAdView3.loadAd(new AdRequest.Builder().build());
        mAdView4.loadAd(new AdRequest.Builder().build());

    }


    /**
     * The up arrow finishes the activity and returns true to consume the event; other items go to
     * the superclass.
     */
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
     * This shows the interstitial only on return from the link opened with code 100, and only if
     * an ad has finished loading; otherwise nothing is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }
}
