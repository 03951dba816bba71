/*
 * Supplies a ViewPager with one page per TutorialModel. instantiateItem inflates a page, fills its
 * title, message and icon, adds it to the container and returns the view itself as the page key.
 * isViewFromObject matches keys by identity, and destroyItem removes the same view when the pager
 * discards the page.
 */
package com.sm.faceapplock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.model.TutorialModel;

import java.util.ArrayList;

/*
*
* pager adapter that shows each tutorial page with its icon, title and message
*
* */
public class TutorialPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<TutorialModel> tutorials;

    public TutorialPagerAdapter(Context context, ArrayList<TutorialModel> tutorials) {
        this.context = context;
        this.tutorials = tutorials;

    }

    @Override
    public int getCount() {
        return tutorials.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.item_info_tutorial, container, false);
        AppCompatImageView ivIcon = view.findViewById(R.id.ivIcon);
        AppCompatTextView tvInfoMsg = view.findViewById(R.id.tvInfoMsg);
        AppCompatTextView tvTitle = view.findViewById(R.id.tvTitle);
        tvInfoMsg.setText(tutorials.get(position).getInfoMsg());
        tvTitle.setText(tutorials.get(position).getInfoTitle());
        Glide.with(context).load(tutorials.get(position).getIcon()).into(ivIcon);
        // The page must be attached to the container here; the pager only receives the returned
        // key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of item_info_tutorial to be a RelativeLayout; any other root
        // type would throw ClassCastException here.
        container.removeView((RelativeLayout) object);
    }
}
