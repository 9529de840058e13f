/*
 * Fetches a VMAP document and turns it into a Video plus a Timeline for the SSAI component. Both
 * requestSSAI forms append the stored ad-targeting pairs to the VMAP URL, load it with
 * VMAPHttpDataSource, read the content URL from the Brightcove SSAI extension, then wrap VMAP and
 * video in an SSAIWrapper with a static timeline and pass the pair to the callback. The URL form
 * builds a new Video from the content URL; the Video form reuses the given video, pointing its
 * selected source at the content URL and reapplying any authorization token. Exceptions raised
 * inside the fetch callbacks, and fetch errors, go to the caller's onError.
 */
package com.brightcove.ssai;

import android.net.Uri;
import android.util.Pair;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.ssai.BrightcoveSSAI;
import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.controller.NoSourceFoundException;
import com.brightcove.player.controller.SourceSelector;
import com.brightcove.player.edge.BrightcoveTokenAuthorizer;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.brightcove.player.util.VideoUtil;
import com.brightcove.ssai.data.model.SSAIWrapper;
import com.brightcove.ssai.data.source.SSAICallback;
import com.brightcove.ssai.data.source.VMAPHttpDataSource;
import com.brightcove.ssai.exception.InvalidVMAPException;
import com.brightcove.ssai.exception.NoVMAPSourceFoundException;
import com.brightcove.ssai.timeline.Timeline;
import com.brightcove.ssai.timeline.TimelineFactory;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class SSAIProxy {
    /**
     * LinkedHashMap keeps insertion order, so query parameters are appended in the order the
     * caller supplied them.
     */
    private final Map<String, String> mAdTargetingValues = new LinkedHashMap<>();

    void requestSSAI(URI vmapUri, final SSAICallback<Pair<SSAIWrapper, Timeline>> ssaiCallback) {
        URI targetedVmapUri = appendAudienceSegmentTargetingValuesToVMAP(vmapUri);
        VMAPHttpDataSource dataSource = new VMAPHttpDataSource();
        dataSource.getVMAP(targetedVmapUri, new SSAICallback<VMAP>() {
            @Override
            public void onSuccess(VMAP vmap) {
                try {
                    Video video = Video.createVideo(SSAIProxy.this.getBrightcoveContentUri(vmap));
                    for (SourceCollection sourceCollection : video.getSourceCollections().values()) {
                        Iterator<Source> it = sourceCollection.getSources().iterator();
                        while (it.hasNext()) {
                            // Each source is tagged with the URI passed in, without the targeting
                            // parameters that were added for the fetch.
                            it.next().getProperties().put("vmap", vmapUri.toString());
                        }
                    }
                    new PreviewThumbnailUpdater().update(video, vmap);
                    SSAIWrapper ssaiWrapper = SSAIWrapper.createWithStaticTimeline(vmap, video);
                    Pair<SSAIWrapper, Timeline> response = Pair.create(ssaiWrapper, TimelineFactory.create(ssaiWrapper));
                    ssaiCallback.onSuccess(response);
                } catch (Exception ex) {
                    ssaiCallback.onError(ex);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ssaiCallback.onError(throwable);
            }
        });
    }

    void requestSSAI(final Video video, SourceSelector sourceSelector, final SSAICallback<Pair<SSAIWrapper, Timeline>> ssaiCallback) {
        try {
            // NoSourceFoundException from the selector and a malformed "vmap" value both reach
            // onError through the catch below.
            final Source selectedSource = sourceSelector.selectSource(video);
            Object vmapUriObject = selectedSource.getProperties().get("vmap");
            if (vmapUriObject == null) {
                throw new NoVMAPSourceFoundException("No VMAP property was found in the Source object");
            }
            final URI vmapUri = appendAudienceSegmentTargetingValuesToVMAP(new URI(vmapUriObject.toString()));
            VMAPHttpDataSource dataSource = new VMAPHttpDataSource();
            dataSource.getVMAP(vmapUri, new SSAICallback<VMAP>() {
                @Override
                public void onSuccess(VMAP vmap) {
                    try {
                        String brightcoveContentUri = SSAIProxy.this.getBrightcoveContentUri(vmap);
                        BrightcoveTokenAuthorizer authorizer = new BrightcoveTokenAuthorizer();
                        String authorizationToken = authorizer.findAuthorizationToken(video);
                        // The selected source is changed in place, and only when its URL differs
                        // from the VMAP content URL, so the caller's video ends up pointing at the
                        // stitched content.
                        if (!brightcoveContentUri.equals(selectedSource.getUrl())) {
                            selectedSource.getProperties().put("url", brightcoveContentUri);
                        }
                        // The token found on the video is reapplied with configure only when one
                        // exists.
                        if (authorizationToken != null) {
                            authorizer.configure(video, authorizationToken);
                        }
                        new PreviewThumbnailUpdater().update(video, vmap);
                        // Sidecar closed caption sources are stripped from the video before it is
                        // wrapped.
                        VideoUtil.removeSidecarClosedCaptionSources(video);
                        SSAIWrapper ssaiWrapper = SSAIWrapper.createWithStaticTimeline(vmap, video);
                        Pair<SSAIWrapper, Timeline> response = Pair.create(ssaiWrapper, TimelineFactory.create(ssaiWrapper));
                        ssaiCallback.onSuccess(response);
                    } catch (Exception ex) {
                        ssaiCallback.onError(ex);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    ssaiCallback.onError(throwable);
                }
            });
        } catch (NoSourceFoundException | URISyntaxException ex) {
            ssaiCallback.onError(ex);
        }
    }

    void updateAdTargetingValues(Map<String, String> adTargetingValues) {
        // Replaces rather than merges: keys missing from the new map are dropped, and an empty map
        // removes all targeting.
        this.mAdTargetingValues.clear();
        this.mAdTargetingValues.putAll(adTargetingValues);
    }

    /**
     * Existing query parameters are kept and new ones appended, so a URL with query a=1 and
     * targeting {seg=sports, age=30} ends in ?a=1&seg=sports&age=30; a key already present appears
     * twice.
     */
    URI appendAudienceSegmentTargetingValuesToVMAP(URI vmapUri) {
        Uri uri = Uri.parse(vmapUri.toString());
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : this.mAdTargetingValues.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // URI.create throws IllegalArgumentException if the rebuilt string is not a valid URI.
        return URI.create(builder.toString());
    }

    /**
     * A missing extensions block, a missing SSAI extension or a null content URI all end in
     * InvalidVMAPException, which the callers turn into onError.
     */
    private String getBrightcoveContentUri(VMAP vmap) throws InvalidVMAPException {
        String contentUrl = null;
        Extensions extensions = vmap.getExtensions();
        BrightcoveSSAI brightcoveSSAI = extensions != null ? extensions.getBrightcoveSSAI() : null;
        if (brightcoveSSAI != null) {
            contentUrl = brightcoveSSAI.getContentUri();
        }
        if (contentUrl == null) {
            throw new InvalidVMAPException("Invalid Brightcove SSAI VMAP.Unable to find the content URI");
        }
        return contentUrl;
    }
}
