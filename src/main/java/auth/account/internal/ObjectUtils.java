/*
 * Null-tolerant equality and hashing helpers, plus a builder that formats an object as its simple
 * class name followed by name=value pairs.
 */
package auth.account.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ObjectUtils {
	public static int hash(@NonNull Object... objects) {
		// Hashes the varargs array element by element, so equal field values in the same order
		// give equal hashes.
		return Arrays.hashCode(objects);
	}

	public static boolean equal(@Nullable Object a, @Nullable Object b) {
		// True when both are the same reference, including both null; otherwise a non-null a
		// decides through equals, and a null a against a non-null b gives false.
		return a == b || a != null && a.equals(b);
	}

	@NonNull
	public static ToStringHelper toStringHelper(@NonNull Object instance) {
		return new ToStringHelper(instance, null);
	}

	public static final class ToStringHelper {
		private final Object instance;
		private final List fields;

		ToStringHelper(Object instance, ToStringMarker marker) {
			Preconditions.checkNotNull(instance);
			this.instance = instance;
			this.fields = new ArrayList();
		}

		@NonNull
		public ToStringHelper add(@NonNull String name, @Nullable Object value) {
			Preconditions.checkNotNull(name);
			// String concatenation renders a null value as "null".
			String field = name + "=" + value;
			fields.add(field);
			return this;
		}

		@Override
		@NonNull
		public String toString() {
			StringBuilder sb = new StringBuilder(100);
			sb.append(instance.getClass().getSimpleName());
			sb.append('{');
			int size = fields.size();

			for (int i = 0; i < size; i++) {
				sb.append((String) fields.get(i));
				// The separator goes only between entries, so fields "a=1" and "b=2" on a Foo give
				// "Foo{a=1, b=2}", and no fields give "Foo{}".
				if (i < size - 1) {
					sb.append(", ");
				}
			}

			return sb.append('}').toString();
		}
	}
}
