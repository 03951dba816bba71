/*
 * Runs a three-page onboarding pager with dot indicators, a Previous/Skip button and a
 * Next/Start/Finish button. onCreate reads the launch flag, fills the item list from the
 * AppConstants arrays, then attaches the adapter, the dots and a page listener. currentPage is
 * shared by the button handlers and the page listener: a button click changes it and then moves
 * the pager, while a swipe updates it through onPageSelected. Leaving past either end in the
 * first-time flow saves IS_FIRST_TIME_INFO as true and opens MainActivity; otherwise it simply
 * goes back.
 */
package com.sm.faceapplock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.sm.faceapplock.R;
import com.sm.faceapplock.adapter.TutorialPagerAdapter;
import com.sm.faceapplock.datalayers.model.TutorialModel;
import com.sm.faceapplock.datalayers.storage.AppPref;

import app.ads.AdManager;
import app.ads.AppConstants;
import app.base.CompletionListener;

import java.util.ArrayList;

public class InformationTutorialActivity extends BaseActivity implements CompletionListener {


    @BindView(R.id.pagerInfo)
    ViewPager pagerImages;
    @BindView(R.id.tvPrevious)
    AppCompatTextView tvPrevious;
    @BindView(R.id.llSliderDots)
    LinearLayout llSliderDots;
    @BindView(R.id.tvNext)
    AppCompatTextView tvNext;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;

    /**
     * Filled once by populateTutorialItems and given to the adapter; its size decides when goNext
     * leaves instead of advancing.
     */
    ArrayList<TutorialModel> tutorialItems = new ArrayList<>();

    /**
     * True only when the launch intent carries IS_SPLASH_KEY set to true; it picks the Start label
     * and the exit to MainActivity.
     */
    boolean isFirstTimeFlow;
    /**
     * Mirrors the pager's selected index, starting at page 0.
     */
    int currentPage = 0;
    private int dotCount;

    /**
     * One dot per page, indexed like the pager, and only the selected page's dot uses the active
     * drawable.
     */
    private ImageView[] dotViews;


    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_information_tutorial;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected CompletionListener getCallback() {
        return this;
    }

    /**
     * Handed to the base class through getCallback; it loads another interstitial.
     */
    @Override
    public void onComplete() {
        AdManager.loadInterstitial(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntentFlag must come before setupViewPager, because updateButtons reads
        // isFirstTimeFlow to label the last page. It also needs ivBack to be bound already.
        AdManager.loadInterstitial(this);
        readIntentFlag();
        populateTutorialItems();
        setupViewPager();
    }


    @OnClick({R.id.ivBack, R.id.tvNext, R.id.tvPrevious})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();

                break;
            case R.id.tvPrevious:
                goPrevious();
                break;

            case R.id.tvNext:
                goNext();
                break;
        }
    }

    private void goNext() {
        // With 3 items the last index is 2: on page 1 this moves to page 2, and on page 2 it
        // leaves the tutorial instead.
        if (pagerImages.getCurrentItem() < (tutorialItems.size() - 1)) {
            // currentPage is changed before setCurrentItem. onPageSelected then sets it to the
            // same value again.
            currentPage++;
            updateButtons(currentPage);
            pagerImages.setCurrentItem(currentPage);
            return;
        }
        if (isFirstTimeFlow) {
            // The preference is written before MainActivity starts, and finish drops the tutorial
            // from the back stack.
            AppPref.getInstance(this).setValue("IS_FIRST_TIME_INFO", true);
            startActivity(new Intent(InformationTutorialActivity.this, MainActivity.class));
            finish();
        } else {
            onBackPressed();
        }
    }

    private void goPrevious() {
        // On page 0 this button reads Skip, so it exits the same way as Next on the last page.
        if (pagerImages.getCurrentItem() == 0) {
            if (isFirstTimeFlow) {
                AppPref.getInstance(this).setValue("IS_FIRST_TIME_INFO", true);
                startActivity(new Intent(InformationTutorialActivity.this, MainActivity.class));
                finish();
                return;
            }
            onBackPressed();
            return;
        }
        currentPage--;
        updateButtons(currentPage);
        pagerImages.setCurrentItem(currentPage);
    }

    private void readIntentFlag() {
        // With no extra, isFirstTimeFlow keeps its default of false and the back arrow shows. If
        // the extra is present but false, the arrow is still hidden.
        if (getIntent().hasExtra(AppConstants.IS_SPLASH_KEY)) {
            isFirstTimeFlow = getIntent().getBooleanExtra(AppConstants.IS_SPLASH_KEY, false);
            ivBack.setVisibility(View.GONE);
        } else {
            ivBack.setVisibility(View.VISIBLE);
        }
    }

    private void setupDots() {
        // Clearing first keeps repeated calls from stacking extra dots.
        llSliderDots.removeAllViews();
        // Fixed at 3 to match the three items from populateTutorialItems. dotViews[0] starts
        // active because currentPage starts at 0.
        dotCount = 3;
        dotViews = new ImageView[3];
        for (int i = 0; i < dotCount; i++) {
            dotViews[i] = new ImageView(this);
            dotViews[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawable_non_active_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // Gives the same microPadding gap on the left and right of each dot.
            params.setMargins((int) getResources().getDimension(R.dimen.microPadding), 0, (int) getResources().getDimension(R.dimen.microPadding), 0);

            llSliderDots.addView(dotViews[i], params);
        }

        dotViews[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.drawable_active_dot));
    }

    private void populateTutorialItems() {
        // Clearing keeps a repeated call from adding a second set of pages.
        tutorialItems.clear();
        // Reads indices 0 to 2 of the image, description and title arrays, so each must hold at
        // least three entries.
        for (int i = 0; i < 3; i++) {
            TutorialModel model = new TutorialModel();
            model.setIcon(AppConstants.ONBOARDING_IMAGES[i]);
            model.setInfoMsg(AppConstants.ONBOARDING_DESCRIPTIONS[i]);
            model.setInfoTitle(AppConstants.ONBOARDING_TITLES[i]);
            tutorialItems.add(model);
        }

    }

    private void setupViewPager() {

        TutorialPagerAdapter tutorialPagerAdapter = new TutorialPagerAdapter(this, tutorialItems);
        pagerImages.setAdapter(tutorialPagerAdapter);
        setupDots();

        // ViewPager does not fire onPageSelected for the first page, so page 0's labels are set
        // here.
        updateButtons(currentPage);
        pagerImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps currentPage in step when the user swipes instead of using the buttons.
                currentPage = position;
                // Resets every dot to inactive, then marks the selected one.
                for (int i = 0; i < dotCount; i++) {
                    dotViews[i].setImageDrawable(ContextCompat.getDrawable(InformationTutorialActivity.this, R.drawable.drawable_non_active_dot));
                }

                int mPageNumber = pagerImages.getCurrentItem(); //returns page index
                dotViews[mPageNumber].setImageDrawable(ContextCompat.getDrawable(InformationTutorialActivity.this, R.drawable.drawable_active_dot));
                updateButtons(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Example: position 0 gives Skip and Next. Position 2 (2 + 1 == 3) gives Previous with Start
     * in the first-time flow, or Finish otherwise.
     */
    private void updateButtons(int position) {

        if (position == 0) {
            tvPrevious.setText(getString(R.string.skip));
        } else {
            tvPrevious.setText(getString(R.string.previous));
            tvPrevious.setVisibility(View.VISIBLE);
        }

        if ((position + 1) == 3) {
            if (isFirstTimeFlow) {
                tvNext.setText(getString(R.string.start));
            } else {
                tvNext.setText(getString(R.string.finish));
            }
        } else {
            tvNext.setText(getString(R.string.next));
        }
    }
}
