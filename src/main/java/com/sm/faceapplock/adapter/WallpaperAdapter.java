/*
 * Shows a fixed strip of sixteen drawable previews, tracks which one is selected and marks it with
 * an overlay image. Position 0 is a gallery entry routed to onGalleryClick, and positions 1 to 15
 * go to onWallpaperClick. Either tap records the position as selected and redraws every row so the
 * mark moves.
 */
package com.sm.faceapplock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sm.faceapplock.R;

/* shows the wallpaper previews in a recycler view;
                the first item is the gallery icon so that user can pick their own image */
public abstract class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {

    /**
     * The index in this array is the position reported to the callbacks, so reordering entries
     * changes what each position means to the subclass.
     */
    Integer[] imageIds = new Integer[]{
            R.drawable.drawable_gallery,
            R.drawable.img_one_bottom,
            R.drawable.img_two_bottom,
            R.drawable.img_three_bottom,
            R.drawable.img_four_bottom,
            R.drawable.img_five_bottom,
            R.drawable.img_six_bottom,
            R.drawable.img_seven_bottom,
            R.drawable.img_eight_bottom,
            R.drawable.img_nine_bottom,
            R.drawable.img_ten_bottom,
            R.drawable.img_eleven_bottom,
            R.drawable.img_twelve_bottom,
            R.drawable.img_thirteen_bottom,
            R.drawable.img_forteen_bottom,
            R.drawable.img_fifteen_bottom
    };

    Context context;
    /**
     * Starts as the value passed in; a value outside 0 to 15 marks no row until the first tap.
     */
    int selectedPosition;

    public WallpaperAdapter(Context context, int selectedPosition) {
        this.context = context;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public WallpaperAdapter.WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wallpaper, parent, false);

        return new WallpaperAdapter.WallpaperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WallpaperAdapter.WallpaperViewHolder holder, final int position) {
        Glide.with(context)
                .load(imageIds[position])
                .into(holder.wallpaperDemo);

        holder.wallpaperDemo.setOnClickListener((View v) -> {
            // Either way the tapped position becomes selected, including the gallery entry, and
            // notifyDataSetChanged rebinds all rows so only that row shows the mark. For example,
            // tapping position 3 after 0 moves the overlay from the gallery icon to the third
            // wallpaper.
            if (position == 0) {
                selectedPosition = position;
                onGalleryClick(position);
                notifyDataSetChanged();
            } else {
                selectedPosition = position;
                onWallpaperClick(position);
                notifyDataSetChanged();
            }
        });

        // Both states are set because recycled holders may still carry an old mark.
        if (selectedPosition == position) {
            holder.selectedImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Always 16, taken from the fixed array rather than from any passed-in data.
        return imageIds.length;
    }

    class WallpaperViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView wallpaperDemo, selectedImage;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            wallpaperDemo = itemView.findViewById(R.id.ivWallpaperDemo);
            selectedImage = itemView.findViewById(R.id.ivSelectedImage);
        }
    }

    public abstract void onWallpaperClick(int position);

    public abstract void onGalleryClick(int position);
}
