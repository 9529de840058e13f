/*
 * Requery type mapping that registers UriConverter so Uri fields persist as strings.
 */
package app.uri;

import io.requery.sql.GenericMapping;
import io.requery.sql.Platform;

public class UriPersistence extends GenericMapping {
  public UriPersistence(Platform context) {
    super(context);
    addConverter(new UriConverter());
  }
}
