/*
 * Shows a list of advertised apps in a RecyclerView, one row per AdsOfThisCategory entry, and
 * leaves each tap to a subclass through onAdClick. Each row is inflated from item_add_view, and
 * ButterKnife.bind fills the holder's three fields through the generated binding class. On bind,
 * FileUtils.loadImage fills the icon and name from the ad's logo and app name. setAds swaps the
 * whole list and redraws every row.
 */
package com.sm.faceapplock.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.model.AdsOfThisCategory;

import app.ads.FileUtils;

import java.util.List;

public abstract class AdvertiseAdapter extends RecyclerView.Adapter<AdvertiseAdapter.MyViewHolder> {

    /**
     * Must be non-null, because getItemCount and onBindViewHolder read it directly.
     */
    List<AdsOfThisCategory> ads;
    protected Activity activity;

    public AdvertiseAdapter(Activity activity, List<AdsOfThisCategory> ads) {
        this.activity = activity;
        this.ads = ads;
    }

    @Override
    public void onBindViewHolder(final AdvertiseAdapter.MyViewHolder holder, final int position) {

        final AdsOfThisCategory ad = ads.get(position);
        FileUtils.loadImage(holder.ivAdvAppIcon, ad.getAppLogo(), ad.getAppName(), holder.tvAdvAppName, activity);
        // The listener captures the position and ad at bind time; setAds calls
        // notifyDataSetChanged, so every row is rebound and recaptures its entry after a swap.
        holder.rlAppAdv.setOnClickListener((v) -> onAdClick(position, ad));
    }


    @Override
    public AdvertiseAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_add_view, parent, false);

        return new AdvertiseAdapter.MyViewHolder(itemView);
    }

    public void setAds(List<AdsOfThisCategory> ads) {
        this.ads = ads;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivAdvAppIcon)
        AppCompatImageView ivAdvAppIcon;
        @BindView(R.id.tvAdvAppName)
        AppCompatTextView tvAdvAppName;
        @BindView(R.id.rlAppAdv)
        RelativeLayout rlAppAdv;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the tapped row's position and the ad bound to it.
     */
    public abstract void onAdClick(int position, AdsOfThisCategory ad);
}
