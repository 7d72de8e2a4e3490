/*
 * Authentication goes straight to FingerprintManagerCompat, and its four results are forwarded to
 * the callback. Unlike the library, the builder setters discard their text and no SDK, hardware or
 * permission check runs, so the other callback methods never fire.
 */
package com.an.biometric;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/*
 * Stand-in for the biometric library's manager of this name (com.an.biometric), which no registry
 * serves. It shows no prompt of its own: it asks the device's fingerprint service to
 * authenticate and passes the outcome to the callback.
 */
public class BiometricManager {
    private final Context context;

    private BiometricManager(Context context) {
        this.context = context;
    }

    public void authenticate(final BiometricCallback callback) {
        FingerprintManagerCompat.from(context).authenticate(null, 0, new CancellationSignal(),
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        callback.onAuthenticationError(errMsgId, errString);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        callback.onAuthenticationHelp(helpMsgId, helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        callback.onAuthenticationSuccessful();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onAuthenticationFailed();
                    }
                }, null);
    }

    public static class BiometricBuilder {
        private final Context context;

        public BiometricBuilder(Context context) {
            this.context = context;
        }

        public BiometricBuilder setTitle(String title) {
            return this;
        }

        public BiometricBuilder setSubtitle(String subtitle) {
            return this;
        }

        public BiometricBuilder setDescription(String description) {
            return this;
        }

        public BiometricBuilder setNegativeButtonText(String negativeButtonText) {
            return this;
        }

        public BiometricManager build() {
            return new BiometricManager(context);
        }
    }
}
