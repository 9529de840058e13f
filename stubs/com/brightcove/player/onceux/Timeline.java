// Stand-in for the Brightcove player SDK's OnceUX timeline: ad and content segments of a stitched
// stream, positions in milliseconds.
package com.brightcove.player.onceux;

import android.util.SparseArray;

import java.util.List;

public interface Timeline {
  int getContentLength();

  int getPreRollLength();

  int getMidRollLength();

  int getPostRollLength();

  int getTotalLength();

  SparseArray<SegmentDescriptor> getSegmentMap();

  SparseArray<List<Trigger>> getTriggerMap();

  int getAbsolutePlayheadPosition(int segmentIndex, int relativePlayheadPosition);

  int getContentSegmentIndex(int playhead);

  int getDuration(int segmentIndex);

  int getRelativePlayheadPosition(int absolutePlayheadPosition);

  int getSegmentIndex(int absolutePlayheadPosition);

  int getStartPosition(int segmentIndex);

  SegmentDescriptor.Type getType(int segmentIndex);
}
