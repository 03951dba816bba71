/*
 * Runs a fingerprint scan through FingerprintManager and reports each match or non-match as a
 * broadcast on LOCK_SCREEN_ACTION_KEY, limited to this app's package, with a boolean "success"
 * extra. authenticate does nothing if USE_FINGERPRINT is not granted. Help messages are ignored.
 */
package app.ads;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

    private Context context;

    public FingerprintAuthCallback(Context context) {
        this.context = context;
    }

    public void authenticate(@NonNull FingerprintManager fingerprintManager,
                             @Nullable FingerprintManager.CryptoObject cryptoObject) {
        // A new signal is made on each call and not kept, so the scan cannot be cancelled from
        // this class.
        CancellationSignal cancellationSignal = new CancellationSignal();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // With flags 0 and a null handler, the callbacks below run on the main thread.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
    }

    @Override
    public void onAuthenticationFailed() {
        Intent intent = new Intent(AppConstants.LOCK_SCREEN_ACTION_KEY);
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("success", false);
        context.sendBroadcast(intent);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        Intent intent = new Intent(AppConstants.LOCK_SCREEN_ACTION_KEY);
        intent.setPackage(context.getPackageName());
        intent.putExtra("success", true);
        context.sendBroadcast(intent);
    }


}
