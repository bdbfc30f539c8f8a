/*
 * Builds the inputs for a short dynamic link as Android Bundles keyed by short strings.
 * AndroidParametersBuilder and SocialMetaTagBuilder each fill a private Bundle, and their build()
 * wraps it in a holder whose package-visible values field DynamicLinkBuilder merges into its
 * nested "parameters" Bundle. DynamicLinkBuilder keeps an outer options Bundle with the api key,
 * the domain and those parameters. buildShortLink() checks for the api key, then hands options to
 * impl.zzaf and returns its Task.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.internal.Hide;
import com.google.android.gms.internal.zzepn;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

public final class DynamicLinkComponents {

    public static final class AndroidParameters {
        final Bundle values;

        private AndroidParameters(Bundle values) {
            this.values = values;
        }

        /**
         * Every instance stores "apn" when it is constructed, so the built Bundle always has that
         * key; setMinimumVersion adds "amv" and returns the builder for chaining.
         */
        public static final class AndroidParametersBuilder {
            private final Bundle values;

            /**
             * Throws IllegalStateException when FirebaseApp.getInstance() is null; otherwise "apn" is taken
             * from getPackageName() on FirebaseApp.getInstance().getApplicationContext().
             */
            public AndroidParametersBuilder() {
                if (FirebaseApp.getInstance() == null) {
                    throw new IllegalStateException("FirebaseApp not initialized.");
                }
                this.values = new Bundle();
                this.values.putString("apn", FirebaseApp.getInstance().getApplicationContext().getPackageName());
            }

            /**
             * Takes the package name directly, so unlike the no-argument constructor it never
             * touches FirebaseApp; the value is stored as given.
             */
            public AndroidParametersBuilder(String appPackageName) {
                this.values = new Bundle();
                this.values.putString("apn", appPackageName);
            }

            public final AndroidParametersBuilder setMinimumVersion(int minimumVersionCode) {
                this.values.putInt("amv", minimumVersionCode);
                return this;
            }

            /**
             * The builder's own Bundle is passed, not a copy, so setters called on this builder
             * after build() still change the returned AndroidParameters.
             */
            public final AndroidParameters build() {
                return new AndroidParameters(this.values);
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final Bundle values;

        private SocialMetaTagParameters(Bundle values) {
            this.values = values;
        }

        /**
         * Each setter writes one key ("st", "sd", or "si" for the image Uri); keys never set are
         * left out of the Bundle.
         */
        public static final class SocialMetaTagBuilder {
            private final Bundle values = new Bundle();

            public final SocialMetaTagBuilder setTitle(String title) {
                this.values.putString("st", title);
                return this;
            }

            public final SocialMetaTagBuilder setDescription(String description) {
                this.values.putString("sd", description);
                return this;
            }

            public final SocialMetaTagBuilder setImageUrl(Uri imageUrl) {
                this.values.putParcelable("si", imageUrl);
                return this;
            }

            public final SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(this.values);
            }
        }
    }

    /**
     * options is what gets sent to impl; parameters sits inside it under "parameters" and collects
     * the link and any merged Android or social tag values.
     */
    public static final class DynamicLinkBuilder {
        private final Bundle parameters;
        private final Bundle options;
        private final zzepn impl;

        @Hide
        public DynamicLinkBuilder(zzepn impl) {
            this.impl = impl;
            this.options = new Bundle();
            // apiKey is only stored when FirebaseApp.getInstance() is non-null; without it buildShortLink()
            // throws.
            if (FirebaseApp.getInstance() != null) {
                this.options.putString("apiKey", FirebaseApp.getInstance().getOptions().getApiKey());

            }

            this.parameters = new Bundle();
            this.options.putBundle("parameters", parameters);
        }

        public final DynamicLinkBuilder setDomain(String domain) {
            this.options.putString("domain", domain);
            return this;
        }

        /**
         * Validation runs first, so a missing api key throws IllegalArgumentException on the
         * calling thread instead of failing the returned Task.
         */
        public final Task<ShortDynamicLink> buildShortLink() {
            this.validateRequiredParameters();
            return impl.zzaf(options);
        }

        public final DynamicLinkBuilder setLink(Uri link) {
            this.parameters.putParcelable("link", link);
            return this;
        }

        public final DynamicLinkBuilder setAndroidParameters(AndroidParameters android) {
            // putAll overwrites keys already present, so a second call replaces "apn" and "amv"
            // with the newer values, while keys the new Bundle lacks stay as they were.
            this.parameters.putAll(android.values);
            return this;
        }

        public final DynamicLinkBuilder setSocialMetaTagParameters(SocialMetaTagParameters metaTag) {
            this.parameters.putAll(metaTag.values);
            return this;
        }

        /**
         * Only the api key is checked; domain and link may be absent.
         */
        private final void validateRequiredParameters() {
            if (this.options.getString("apiKey") == null) {
                throw new IllegalArgumentException("Missing API key. Set with setApiKey().");
            }
        }
    }
}
