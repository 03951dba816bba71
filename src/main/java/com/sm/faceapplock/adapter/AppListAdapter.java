/*
 * Binds each InstalledAppModel to a row with three checkboxes (app lock, face lock and
 * notification lock) and turns taps on them into calls to abstract callbacks that a subclass
 * implements. Row state comes from the model's integer flags and is overridden by two AppPref
 * values. An empty LOCK_PASSWORD unchecks every box and sends each checkbox tap to onAppNameClick
 * instead. IS_ENABLE_FACE disables the face box on this app's own row. The adapter never writes
 * the model flags itself; the callbacks receive the position and package name.
 */
package com.sm.faceapplock.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sm.faceapplock.R;
import com.sm.faceapplock.datalayers.storage.AppPref;
import com.sm.faceapplock.roomdatabase.InstalledAppModel;

import app.ads.AppUtils;

import java.util.List;
import java.util.Set;

/*
*
* adapter for the list of installed apps with lock, face lock and notification lock options
* */
public abstract class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppListViewHolder> {

    /**
     * Same list object that getApps returns; setApps replaces it.
     */
    List<InstalledAppModel> apps;
    Context context;

    public AppListAdapter(Context context, List<InstalledAppModel> apps) {
        this.context = context;
        this.apps = apps;
    }

    /**
     * Returns null when the package cannot be found; the stack trace is printed and the null is
     * passed on to Glide.
     */
    private Drawable getAppIcon(String pkgName) {

        /*
         this method is used getting the app icon drawable*/

        Drawable iconDrawable = null;
        try {
            iconDrawable = context.getPackageManager().getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return iconDrawable;
    }

    public List<InstalledAppModel> getApps() {
        /*
         returns the current list of apps*/

        return apps;
    }

    @Override
    public int getItemCount() {
        /*
         returns the number of apps in the list*/
        return apps.size();
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, final int position) {
        InstalledAppModel app = apps.get(position);
        holder.appName.setText(app.getAppName().trim());
        Glide.with(context)
                .load(getAppIcon(app.getPackageName()))
                .into(holder.appIcon);

        // Both boxes are re-enabled first because holders are recycled; a holder last bound to
        // this app's own row may still have them disabled.
        holder.lockCheckBox.setEnabled(true);
        holder.faceCheckBox.setEnabled(true);
        // Only this app's own row gets these rules: once a password is set its lock box cannot be
        // tapped, and it never shows a notification box.
        if (app.getPackageName().equals(context.getPackageName())) {
            if (!AppPref.getInstance(context).getValue("LOCK_PASSWORD", "").equals(""))
                holder.lockCheckBox.setEnabled(false);
            else
                holder.lockCheckBox.setEnabled(true);

            /*
             * once face lock is enabled the face checkbox of this app is disabled
             * */
            if (!AppPref.getInstance(context).getValue("IS_ENABLE_FACE", false)) {
                holder.faceCheckBox.setEnabled(true);
            } else {
                holder.faceCheckBox.setEnabled(false);
            }
            holder.notificationCheckBox.setVisibility(View.INVISIBLE);
        } else {
            // Other rows must set VISIBLE again, since a recycled holder may come from this app's
            // row.
            holder.notificationCheckBox.setVisibility(View.VISIBLE);
        }


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            /*
             * the notification checkbox is only shown when build version >= 18
             * */
            holder.notificationCheckBox.setVisibility(View.INVISIBLE);
        }

        // Only the value 1 checks a box; 0 or any other value leaves it unchecked.
        if (app.getIsSelected() == 1) {
            holder.lockCheckBox.setChecked(true);
        } else {
            holder.lockCheckBox.setChecked(false);
        }

        if (app.getIsFace() == 1) {
            holder.faceCheckBox.setChecked(true);
        } else {
            holder.faceCheckBox.setChecked(false);
        }

        if (app.getIsNotification() == 1) {
            holder.notificationCheckBox.setChecked(true);
        } else {
            holder.notificationCheckBox.setChecked(false);
        }

        // isAdvance alone decides whether the cvAdvance card is shown; turning the lock off in the
        // listener below also hides it at once.
        if (app.getIsAdvance() == 1) {
            holder.cardView.setVisibility(View.VISIBLE);
        } else {
            holder.cardView.setVisibility(View.GONE);
        }

        /*
        * if user not set the password, all lock options are shown unchecked
        * */
        if (AppPref.getInstance(context).getValue("LOCK_PASSWORD", "").equals("")) {
            holder.lockCheckBox.setChecked(false);
            holder.faceCheckBox.setChecked(false);
            holder.notificationCheckBox.setChecked(false);
        }

        /*
        * click event for lock checkbox
        * */
        holder.lockCheckBox.setOnClickListener((View view) -> {
            // A checkbox toggles itself before its click listener runs, so isChecked() in these
            // listeners reads the state the user just asked for.
            if (AppPref.getInstance(context).getValue("LOCK_PASSWORD", "").equals("")) {
                holder.lockCheckBox.setChecked(false);
                onAppNameClick(position, holder.appName);
            } else if (!AppUtils.hasUsageStatsPermission(context)) {
                holder.lockCheckBox.setChecked(false);
                onAppLockChanged(holder.lockCheckBox.isChecked(), position, app.getPackageName());
            } else {
                // On this app's own row the box is forced back on and no callback fires.
                if (apps.get(position).getPackageName().equals(context.getPackageName())) {
                    holder.lockCheckBox.setChecked(true);
                } else {
                    if (holder.lockCheckBox.isChecked()) {
                        holder.lockCheckBox.setChecked(true);
                        onAppLockChanged(true, position, app.getPackageName());
                    } else {
                        // Turning the lock off also unchecks the face and notification boxes and
                        // hides the card, but only onAppLockChanged is called; onFaceLockChanged
                        // and onNotificationLockChanged are not called for them.
                        holder.lockCheckBox.setChecked(false);
                        holder.faceCheckBox.setChecked(false);
                        holder.notificationCheckBox.setChecked(false);
                        holder.cardView.setVisibility(View.GONE);
                        onAppLockChanged(false, position, app.getPackageName());
                    }
                }
            }
        });
        /*
        * this is the click event for the notification lock checkbox
        * */
        holder.notificationCheckBox.setOnClickListener(view -> {
            if (AppPref.getInstance(context).getValue("LOCK_PASSWORD", "").equals("")) {
                holder.notificationCheckBox.setChecked(false);
                onAppNameClick(position, holder.appName);
            } else {

                /*
                 * unchecked when notification access is not granted to this app
                 * */
                Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
                // Unlike the other two boxes, this box checks notification listener access, not
                // usage access.
                if (!packageNames.contains(context.getPackageName())) {
                    holder.notificationCheckBox.setChecked(false);
                }

                // Without access the box was just forced off, so the callback receives false.
                // Turning it on also checks the lock box, but only onNotificationLockChanged is
                // called.
                if (holder.notificationCheckBox.isChecked()) {
                    holder.lockCheckBox.setChecked(true);
                    onNotificationLockChanged(true, position, app.getPackageName());
                } else {
                    onNotificationLockChanged(false, position, app.getPackageName());
                }
            }
        });

        /*
        * click event for the face lock checkbox
        * */
        holder.faceCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPref.getInstance(context).getValue("LOCK_PASSWORD", "").equals("")) {
                    holder.faceCheckBox.setChecked(false);
                    onAppNameClick(position, holder.appName);
                } else {
                    // Without usage access both face and lock boxes are cleared and
                    // onFaceLockChanged receives false; the return skips the IS_ENABLE_FACE write
                    // below.
                    if (!AppUtils.hasUsageStatsPermission(context)) {
                        holder.faceCheckBox.setChecked(false);
                        holder.lockCheckBox.setChecked(false);
                        onFaceLockChanged(holder.faceCheckBox.isChecked(), position, app.getPackageName());
                        return;
                    }

                    // Any tap that passes the password and usage access checks sets IS_ENABLE_FACE.
                    // From then on, this app's own face box is bound disabled.
                    if (!AppPref.getInstance(context).getValue("IS_ENABLE_FACE", false)) {
                        AppPref.getInstance(context).setValue("IS_ENABLE_FACE", true);
                    }

                    // On this app's own row a tap forces both boxes on and fires no callback.
                    if (apps.get(position).getPackageName().equals(context.getPackageName())) {
                        holder.lockCheckBox.setChecked(true);
                        holder.faceCheckBox.setChecked(true);
                    } else {
                        // Enabling face lock on another app also checks its lock box; disabling it
                        // leaves the lock box as it is.
                        if (holder.faceCheckBox.isChecked()) {
                            holder.faceCheckBox.setChecked(true);
                            holder.lockCheckBox.setChecked(true);
                            onFaceLockChanged(true, position, app.getPackageName());
                        } else {
                            holder.faceCheckBox.setChecked(false);
                            onFaceLockChanged(false, position, app.getPackageName());
                        }
                    }
                }
            }
        });

        /*
        * click event for the app name
        * */
        holder.appName.setOnClickListener(view -> {
            // The name stays tappable whether or not a password is set.
            onAppNameClick(position, holder.appName);
        });
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_app_list_wit_two_option, parent, false);

        return new AppListViewHolder(itemView);
    }

    public void setApps(List<InstalledAppModel> apps) {
        /*
        * replaces the app list and refreshes the view
        * */
        this.apps = apps;
        notifyDataSetChanged();
    }

    /**
     * Views are looked up once per inflated row and reused whenever the holder is recycled.
     */
    class AppListViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView appName;
        AppCompatImageView appIcon;
        RelativeLayout appLayout;
        AppCompatCheckBox lockCheckBox, faceCheckBox, notificationCheckBox;
        CardView cardView;

        AppListViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cvAdvance);
            appName = itemView.findViewById(R.id.tvAppName);
            appIcon = itemView.findViewById(R.id.ivAppIcon);
            appLayout = itemView.findViewById(R.id.rlApps);
            lockCheckBox = itemView.findViewById(R.id.cbSelectApp);
            faceCheckBox = itemView.findViewById(R.id.cbSelectFace);
            notificationCheckBox = itemView.findViewById(R.id.cbNotificationLock);
        }
    }

    /**
     * Receives the requested lock state with the tapped row's position and package name; the
     * faceCheckBox and notificationCheckBox listeners call the two methods below the same way.
     */
    public abstract void onAppLockChanged(boolean isChecked, int position, String packageName);

    public abstract void onFaceLockChanged(boolean isChecked, int position, String packageName);

    public abstract void onNotificationLockChanged(boolean isChecked, int position, String packageName);

    /**
     * Called for taps on the name, and for any checkbox tap while no password is set.
     */
    public abstract void onAppNameClick(int position, AppCompatTextView textView);
}
