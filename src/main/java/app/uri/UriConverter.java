/*
 * Requery converter that stores an Android Uri as its string form and parses it back, with null
 * mapped to null in both directions.
 */
package app.uri;

import android.net.Uri;

import io.requery.Converter;

public class UriConverter implements Converter<Uri, String> {
  @Override public Uri convertToMapped(Class<? extends Uri> type, String value) {
    return value == null ? null : Uri.parse(value);
  }

  @Override public String convertToPersisted(Uri value) {
    return value == null ? null : value.toString();
  }

  @Override public Class<Uri> getMappedType() {
    return Uri.class;
  }

  @Override public Class<String> getPersistedType() {
    return String.class;
  }

  /**
   * Null declares no fixed size for the persisted column.
   */
  @Override public Integer getPersistedSize() {
    return null;
  }
}
