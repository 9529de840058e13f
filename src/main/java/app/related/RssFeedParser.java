/*
 * Converts RSS item elements into PlaylistItems as a SAX content handler. startElement begins a
 * builder and caption list for each item and reads attribute values: file from source or content,
 * image from thumbnail, caption files from track. characters gathers element text, and endElement
 * applies title, description, image and guid text and, when an item ends, attaches the captions
 * and adds the built item.
 */
package app.related;

import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

final class RssFeedParser extends DefaultHandler {
    List<PlaylistItem> items;
    private final String item = "item";
    private final String title = "title";
    private final String description = "description";
    private final String content = "content";
    private final String thumbnail = "thumbnail";
    private final String image = "image";
    private final String source = "source";
    private final String track = "track";
    private final String guid = "guid";
    private final String url = "url";
    /**
     * Captions for the current item, replaced at each item start.
     */
    private List<Caption> captions = null;
    private PlaylistItem.Builder builder;
    /**
     * Text is gathered only between a start tag and the next end tag; any end tag stops it and any
     * start tag resets it.
     */
    private boolean collecting = false;
    private String text = "";

    public final void characters(char[] ch, int start, int length) {
        if (this.collecting) {
            // Text can arrive in several chunks, so pieces are appended.
            this.text += new String(ch, start, length);
        }
    }

    public final void endElement(String uri, String localName, String qName) {
        this.collecting = false;
        if (this.builder != null) {
            if (localName.equalsIgnoreCase("title")) {
                this.builder.title(this.text);
            } else if (localName.equalsIgnoreCase("description")) {
                this.builder.description(this.text);
            } else if (localName.equalsIgnoreCase("image")) {
                this.builder.image(this.text);
            } else if (localName.equalsIgnoreCase("guid")) {
                // guid text becomes the media id, which the controller uses to recognise played
                // items.
                this.builder.mediaId(this.text);
            } else if (localName.equalsIgnoreCase("item")) {
                List<Caption> list = this.captions;
                if (list != null) {
                    this.builder.tracks(list);
                }
                this.items.add(this.builder.build());
            }
        }
    }

    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        this.collecting = true;
        this.text = "";
        // The list is made on the first element of any kind.
        if (this.items == null) {
            this.items = new ArrayList();
        }
        if (qName.equalsIgnoreCase("item")) {
            this.builder = new PlaylistItem.Builder();
            this.captions = new ArrayList();
        } else if (this.builder == null) {
            // Elements outside an item are ignored because no builder exists yet.
        } else if (localName.equalsIgnoreCase("source")) {
            this.builder.file(attributes.getValue("file"));
        } else if (localName.equalsIgnoreCase("track")) {
            Caption caption = new Caption.Builder().file(attributes.getValue("file")).build();
            List<Caption> list = this.captions;
            if (list != null) {
                list.add(caption);
            }
        } else if (localName.equalsIgnoreCase("content")) {
            // source and content both set the file, so whichever comes later in the item wins;
            // image text at the item's end likewise overrides a thumbnail url.
            this.builder.file(attributes.getValue("url"));
        } else if (localName.equalsIgnoreCase("thumbnail")) {
            this.builder.image(attributes.getValue("url"));
        }
    }
}
