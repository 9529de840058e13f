// Stand-in for the Brightcove player SDK's image loader task; plain: no job runs the plugins that
// use it, so it loads nothing.
package com.brightcove.player.display.tasks;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.brightcove.player.event.EventEmitter;

import java.net.URI;

public class LoadImageTask extends AsyncTask<URI, Void, Bitmap> {
  public LoadImageTask(ImageView imageView, EventEmitter eventEmitter) {
  }

  @Override
  protected Bitmap doInBackground(URI... uris) {
    return null;
  }
}
