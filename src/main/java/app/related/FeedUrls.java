/*
 * Reports whether a URI's text from its last dot onward contains ".xml".
 */
package app.related;

public final class FeedUrls {
    public static boolean isXmlUrl(String uri) {
        String str = uri.contains(".") ? uri.substring(uri.lastIndexOf(".")) : null;
        return uri.contains(".") && str.contains(".xml");
    }
}
