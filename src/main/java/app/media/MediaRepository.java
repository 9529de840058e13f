/*
 * A loading interface that returns RxJava Singles. The media is loaded by identifier together with
 * loading extras, while the recommended video is loaded by identifier alone.
 */
package app.media;

import io.reactivex.rxjava3.core.Single;
import nz.co.minonia.common.model.MediaLoadingExtras;
import nz.co.minonia.common.model.MediaModel;
import nz.co.minonia.common.model.MediaModelIdentifier;
import nz.co.minonia.common.model.RecommendedVideo;

/**
 * Where MediaHandler loads the media it plays and the video recommended after it.
 */
public interface MediaRepository {
    Single<MediaModel> getMedia(MediaModelIdentifier id, MediaLoadingExtras extras);

    Single<RecommendedVideo> getRecommendedVideo(MediaModelIdentifier id);
}
