package com.brightcove.onceux;

import com.brightcove.player.controller.DefaultSourceSelectionController;
import com.brightcove.player.controller.NoSourceFoundException;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.brightcove.player.util.ErrorUtil;

import java.util.Map;
import java.util.Set;

public class OnceUxSourceSelectionController extends
        DefaultSourceSelectionController {

    public OnceUxSourceSelectionController(EventEmitter eventEmitter) {
        super(eventEmitter);
    }

    @Override
    public Source selectSource(Video video) throws NoSourceFoundException {
        // A null video is a usage error and throws IllegalArgumentException, unlike a video that
        // has no usable source.
        if (video == null) {
            throw new IllegalArgumentException(
                    ErrorUtil.getMessage("videoRequired"));
        }

        SourceCollection sourceCollection;

        Map<DeliveryType, SourceCollection> sources = video
                .getSourceCollections();

        if (sources == null || sources.size() == 0) {
            throw new NoSourceFoundException();
        }

        // First, see if we have an acceptable DASH source.
        sourceCollection = sources.get(DeliveryType.DASH);
        // Preference order is DASH, then HLS with ext_x_version "5", then "4". A source qualifies
        // only if it has a "vmap" property.
        Source aSource = findSourceByType(sourceCollection, DeliveryType.DASH, null);

        if (aSource == null) {
            // Next, choose an HLS source, first looking for ext-x-version 5...
            sourceCollection = sources.get(DeliveryType.HLS);
            // An HLS source without a matching ext_x_version is never chosen, even when it has a
            // VMAP URL.
            aSource = findSourceByType(sourceCollection, DeliveryType.HLS, "5");
            if (aSource == null) {
                // then ext-x-version 4, if no ver 5 source exists
                aSource = findSourceByType(sourceCollection, DeliveryType.HLS, "4");
            }
        }
        // No DASH or HLS source with a VMAP URL was found - fail!
        if (aSource == null) {
           throw new NoSourceFoundException();
        } else {
           return aSource;
        }
    }

    private Source findSourceByType(SourceCollection collection, DeliveryType type, String extXVersion) {
        final boolean checkVersion = extXVersion != null;
        Source retSource = null;
        
        if (collection == null) {
            return null;
        }
        
        Set<Source> set = collection.getSources();
        if (set != null) {
           for (Source source : set) {
              Map<String, Object> sourceMap = source.getProperties();
              if (checkVersion && type == DeliveryType.HLS) {
                 Object hlsVersionObj = sourceMap.get("ext_x_version");
                 // The version is compared with equals against a String, so a numeric value such
                 // as Integer 5 does not match "5".
                 if ((hlsVersionObj == null) || !(hlsVersionObj.equals(extXVersion))) {
                    continue;
                 }
              }
              // here the source's version, if specified, matches the requested version,
              // if any was requested
              if (sourceMap.get("vmap") != null) {
                 // The first qualifying source in the set's iteration order is returned.
                 retSource = source;
                 break;   // now that we have a good one with correct version
              }
           }
        }
        return retSource;
    }
}
