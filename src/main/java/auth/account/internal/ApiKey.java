/*
 * An options value whose equality, hash and Bundle form depend only on an optional API name.
 * Instances come from ApiKeyBuilder, which passes its own apiName field into the package-private
 * constructor.
 */
package auth.account.internal;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.Api;

public class ApiKey implements Api.HasApiOptions {
	@NonNull
	public static final ApiKey DEFAULT_KEY = builder().build();
	@Nullable
	private final String apiName;

	@Override
	public final boolean equals(@Nullable Object obj) {
		if (obj == this) {
			return true;
		} else if (!(obj instanceof ApiKey)) {
			return false;
		} else {
			ApiKey feature = (ApiKey) obj;
			return ObjectUtils.equal(apiName, feature.apiName);
		}
	}

	@Override
	public final int hashCode() {
		return ObjectUtils.hash(apiName);
	}

	@NonNull
	public final Bundle toBundle() {
		Bundle bundle = new Bundle();
		// The "api" key is written only for a non-null name, so a null name gives an empty Bundle.
		if (apiName != null) {
			bundle.putString("api", apiName);
		}
		return bundle;
	}

	ApiKey(String apiName, ClientConstants marker) {
		this.apiName = apiName;
	}

	@NonNull
	public static ApiKeyBuilder builder() {
		return new ApiKeyBuilder(null);
	}

	public static class ApiKeyBuilder {
		@Nullable
		private String apiName;

		ApiKeyBuilder(EmptyMarker marker) {
		}

		@NonNull
		public ApiKey build() {
			return new ApiKey(apiName, null);
		}
	}
}
