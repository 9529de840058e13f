package app.uri;

import database.DatabasePlatform;
import database.TypeMapping;

public class UriPersistence extends TypeMapping {
  public UriPersistence(DatabasePlatform context) {
    super(context);
    // Registers the converter so mapped entities can hold android.net.Uri values, stored as
    // strings.
    addConverter(new UriConverter());
  }
}
