// Stand-in for the JW Player Android SDK's internals (not served here): the data sources media is
// read from: ExoPlayer's HTTP source with the item's headers, and the app's assets.
package welvano;

import android.content.Context;

import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.util.Map;

public class DataSourceHelper {
    public static DataSource.Factory buildDataSourceFactory(Context context, Map<String, String> requestHeaders,
                                                            DefaultBandwidthMeter bandwidthMeter,
                                                            boolean allowCrossProtocolRedirects) {
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory()
                .setUserAgent(UserAgent.getUserAgent(context))
                .setAllowCrossProtocolRedirects(allowCrossProtocolRedirects)
                .setTransferListener(bandwidthMeter);
        if (requestHeaders != null) {
            http.setDefaultRequestProperties(requestHeaders);
        }
        return new DefaultDataSourceFactory(context, bandwidthMeter, http);
    }

    public static class AssetDataSourceFactory implements DataSource.Factory {
        private final Context context;

        public AssetDataSourceFactory(Context context) {
            this.context = context;
        }

        @Override
        public DataSource createDataSource() {
            return new AssetDataSource(context);
        }
    }
}
