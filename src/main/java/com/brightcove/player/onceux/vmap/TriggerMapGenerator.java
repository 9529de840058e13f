/*
 * Builds, from a parsed VMAP document and a SparseArray of segment descriptors keyed by start
 * position, a map from stitched-timeline position to the triggers due there. The constructor does
 * all the work: it adds content impressions, then for each ad segment it brackets every linear ad
 * break with start and end triggers and walks its VAST ads, impressions, linear creatives,
 * tracking beacons, click-throughs and companions, and finally it adds one end-of-video trigger. A
 * per-break Wrapper carries a running stitched position, which each linear creative advances by
 * its duration, so later creatives and ads in the same break are placed after earlier ones. Every
 * trigger passes through registerTrigger, so triggers sharing a position keep their creation
 * order.
 */
package com.brightcove.player.onceux.vmap;

import android.util.Log;
import android.util.SparseArray;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.ssai.UnicornImpression;
import com.brightcove.iab.vast.Ad;
import com.brightcove.iab.vast.Companion;
import com.brightcove.iab.vast.CompanionAds;
import com.brightcove.iab.vast.Creative;
import com.brightcove.iab.vast.Impression;
import com.brightcove.iab.vast.InLine;
import com.brightcove.iab.vast.Linear;
import com.brightcove.iab.vast.Tracking;
import com.brightcove.iab.vast.VAST;
import com.brightcove.iab.vast.VideoClicks;
import com.brightcove.iab.vmap.AdBreak;
import com.brightcove.iab.vmap.AdSegment;
import com.brightcove.iab.vmap.AdSource;
import com.brightcove.iab.vmap.VASTAdData;
import com.brightcove.iab.vmap.VASTData;
import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.onceux.SegmentDescriptor;
import com.brightcove.player.onceux.Trigger;
import com.brightcove.player.onceux.TriggerType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TriggerMapGenerator {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Keyed by stitched position; each list holds the triggers at that position in the order they
	 * were created.
	 */
	private SparseArray<List<Trigger>> triggerMap =
		new SparseArray<List<Trigger>>();

	public TriggerMapGenerator(VMAP vmap, SparseArray<SegmentDescriptor> segmentDescriptors, Map<AdBreak, Integer> adBreakMap) {
		Extensions extensions = vmap.getExtensions();
		if (extensions != null && extensions.getContentImpressions() != null) {
			List<UnicornImpression> impressionList = extensions.getContentImpressions().getImpressionList();
			for (UnicornImpression impression : impressionList) {
				// The impression time is scaled by 1000, so a time of 5 becomes position 5000.
				int position = impression.getTimeAsInt() * 1000;
				createTrigger(impression, TriggerType.SEND_IMPRESSION, position);
			}
		}
		int index = 0;
		while (index < segmentDescriptors.size()) {
			SegmentDescriptor segmentDescriptor = segmentDescriptors.valueAt(index);
			// Only AD segments produce triggers in this loop; other segments matter only for the
			// end-of-video position computed below.
			if (segmentDescriptor.getType() != SegmentDescriptor.Type.AD) {
				index ++;
				continue;
			}
			AdSegment adSegment = (AdSegment)segmentDescriptor.getBinding();
			// A segment's key is its start position, and its end is that key plus its duration.
			createTrigger(adSegment, TriggerType.START_AD_SEGMENT, segmentDescriptors.keyAt(index));
			List<AdBreak> adBreakList = (List<AdBreak>) adSegment.getAdWrappers();
			for (AdBreak adBreak : adBreakList) {
				// Only LINEAR breaks produce triggers; any other break type is logged and skipped.
				switch (adBreak.getTypeAsEnum()) {
				case LINEAR:
					processLinearAdBreak(adBreak, adBreakMap);
					break;
				default:
					Log.w(TAG, String.format("Unsupported  breakType attribute value: %s.  Element ignored.", adBreak.getBreakType()));
					break;
				}
			}
			createTrigger(adSegment, TriggerType.END_AD_SEGMENT, segmentDescriptors.keyAt(index) + segmentDescriptor.getDuration());
			++ index;
		}
		// SparseArray keys are kept in ascending order, so the last index is the latest-starting
		// segment; a segment at 60000 lasting 30000 gives an end of 90000. At least one segment
		// descriptor is required here.
		index = segmentDescriptors.size() - 1;
		int dynamicEndTime = segmentDescriptors.keyAt(index) + segmentDescriptors.valueAt(index).getDuration();
		createTrigger(vmap, TriggerType.END_DYNAMIC_VIDEO, dynamicEndTime);
	}

	public SparseArray<List<Trigger>> getTriggerMap() {
		return triggerMap;
	}

	/**
	 * This method instantiates a trigger of the given type and registers it
	 *
	 * @param binding the binding the trigger is created for
	 * @param triggerType the type of trigger we want to create
	 * @param stitchedPosition the position in the stitched timeline where the trigger occurs
	 */

	private void createTrigger(XppBase binding, TriggerType triggerType, int stitchedPosition) {
		Trigger trigger = new TriggerImpl(binding, triggerType, stitchedPosition);
		registerTrigger(trigger);
	}

	/**
	 * The VAST document comes from VASTData when present, otherwise from VASTAdData; only IN_LINE
	 * ads produce triggers, each bracketed by START_AD at the wrapper's current position and
	 * END_AD after processInLine has advanced it.
	 */
	private void processAdSource(AdBreak adBreak, Wrapper wrapper) {
		AdSource adSource = adBreak.getAdSource();
		if (adSource != null) {
			VAST vast = null;
			VASTData vastData = adSource.getVASTData();
			if (vastData != null) {
				vast = vastData.getVAST();
			} else {
				VASTAdData vastAdData = adSource.getVASTAdData();
				if (vastAdData != null) {
					vast = vastAdData.getVAST();
				}
			}
			if (vast != null) {
				List<Ad> adList = vast.getAdList();
				for (Ad ad : adList) {
					Ad.Type adType = ad.getType();
					if (adType != null) {
						switch (adType) {
						case IN_LINE:
							createTrigger(ad, TriggerType.START_AD, wrapper.getStitchedPosition());
							processInLine(ad, wrapper);
							createTrigger(ad, TriggerType.END_AD, wrapper.getStitchedPosition());
							break;
						default:
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Positions are offsets from the creative start using integer division: from start 10000 with
	 * duration 30000, the quartiles land at 17500, 25000 and 32500, and complete at 40000.
	 * PROGRESS counts only with a non-negative offset; any other event leaves the position at -1
	 * and creates no trigger.
	 */
	private void processBeacon(Tracking tracking, int duration, int stitchedPosition) {
		int position = -1;
		switch (tracking.getEventAsEnum()) {
		case CREATIVE_VIEW:
		case START:
			position = stitchedPosition;
			break;
		case FIRST_QUARTILE:
			position = stitchedPosition + duration / 4;
			break;
		case MIDPOINT:
			position = stitchedPosition + duration / 2;
			break;
		case THIRD_QUARTILE:
			position = stitchedPosition + (3 * duration) / 4;
			break;
		case COMPLETE:
			position = stitchedPosition + duration;
			break;
		case PROGRESS:
			int offsetPosition = tracking.getOffsetAsPosition();
			if (offsetPosition >= 0) {
				position = stitchedPosition + offsetPosition;
			}
			break;
		default:
			break;
		}
		if (position > -1) {
			createTrigger(tracking, TriggerType.SEND_TRACKING_BEACON, position);
		}
	}

	/**
	 * Companion triggers span the latest preceding linear creative; a zero-length span creates
	 * none.
	 */
	private void processCompanionAds(CompanionAds companionAds, int startPosition, int endPosition) {
		if (endPosition - startPosition > 0) {
			List<Companion> companionList = companionAds.getCompanionList();
			for (Companion companion : companionList) {
				createTrigger(companion, TriggerType.START_COMPANION, startPosition);
				createTrigger(companion, TriggerType.END_COMPANION, endPosition);
			}
		}
	}

	private void processImpression(Impression impression, Wrapper wrapper) {
		createTrigger(impression, TriggerType.SEND_IMPRESSION,
			wrapper.getStitchedPosition());
	}

	private void processInLine(Ad ad, Wrapper wrapper) {
		switch (ad.getType()) {
		case IN_LINE:
			InLine inLine = ad.getInLine();
			for (Impression impression : inLine.getImpressionList()) {
				processImpression(impression, wrapper);
			}
			List<Creative> creatives = inLine.getCreatives();
			// Start and end begin equal, so companions listed before any linear creative get a
			// zero-length span.
			int startPosition = wrapper.getStitchedPosition();
			int endPosition = startPosition;
			for (Creative creative : creatives) {
				switch (creative.getType()) {
				case LINEAR:
					Linear linear = creative.getLinear();
					// Remembers this linear's span for companion creatives that follow it.
					startPosition = wrapper.getStitchedPosition();
					endPosition = linear.getDurationAsPosition() + startPosition;
					createTrigger(linear, TriggerType.START_LINEAR, wrapper.getStitchedPosition());
					// Beacons and click triggers are computed before the wrapper advances, so they
					// are relative to this creative's start.
					processLinear(linear, wrapper);
					// Advancing the shared position places the next creative, or the next ad in
					// the break, after this one.
					wrapper.setStitchedPosition(wrapper.getStitchedPosition() + linear.getDurationAsPosition());
					createTrigger(linear, TriggerType.END_LINEAR, wrapper.getStitchedPosition());
					break;
				case COMPANION_ADS:
					processCompanionAds(creative.getCompanionAds(), startPosition, endPosition);
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	private void processLinear(Linear linear, Wrapper wrapper) {
		int duration = linear.getDurationAsPosition();
		// With zero or negative duration no beacons or click triggers are made, though the caller
		// still creates the start and end linear triggers.
		if (duration > 0) {
			List<Tracking> trackingEvents = linear.getTrackingEvents();
			for (Tracking tracking : trackingEvents) {
				processBeacon(tracking, duration, wrapper.getStitchedPosition());
			}
			processVideoClicks(linear, wrapper);
		}
	}

	private void processVideoClicks(Linear linear, Wrapper wrapper) {
		VideoClicks videoClicks = linear.getVideoClicks();
		// A click trigger needs either a click-through URL or at least one click-tracking entry.
		if (videoClicks != null &&
			(videoClicks.getClickThrough() != null || videoClicks.getClickTrackingList().size() > 0)) {
			createTrigger(videoClicks, TriggerType.CLICK_THROUGH_LINEAR, wrapper.getStitchedPosition());
		}
	}

	private void processLinearAdBreak(AdBreak adBreak, Map<AdBreak, Integer> adBreakMap) {
		Wrapper wrapper = new Wrapper();
		wrapper.setAdBreak(adBreak);
		// The break must have an entry in adBreakMap, because unboxing a missing value throws a
		// NullPointerException.
		int adBreakStart = adBreakMap.get(adBreak);
		wrapper.setStitchedPosition(adBreakStart);
		int position = adBreakStart;
		createTrigger(adBreak, TriggerType.START_AD_BREAK, position);
		processAdSource(adBreak, wrapper);
		// The end uses the break's declared duration, not the position the wrapper reached after
		// its linear creatives.
		position = adBreakStart + adBreak.getDuration();
		createTrigger(adBreak, TriggerType.END_AD_BREAK, position);
	}

	private void registerTrigger(Trigger trigger) {
		int position = trigger.getStitchedPosition();
		// A new position gets a fresh list from the default; putting the list back stores it for
		// that position.
		List<Trigger> triggerList = triggerMap.get(position, new ArrayList<Trigger>());
		triggerList.add(trigger);
		triggerMap.put(position, triggerList);
	}

	/**
	 * Mutable cursor for one ad break, shared by the methods that process it, holding the break
	 * and the running stitched position.
	 */
	private class Wrapper {
		private AdBreak adBreak;
		private int stitchedPosition;

		public AdBreak getAdBreak() {
			return adBreak;
		}

		public void setAdBreak(AdBreak adBreak) {
			this.adBreak = adBreak;
		}

		public int getStitchedPosition() {
			return stitchedPosition;
		}

		public void setStitchedPosition(int stitchedPosition) {
			this.stitchedPosition = stitchedPosition;
		}
	}

}
