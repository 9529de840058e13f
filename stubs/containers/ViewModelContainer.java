// Stand-in for the JW Player Android SDK's internals (not served here): the event buses the view
// models of the player controls listen on, one per kind of event.
package containers;

import app.events.ControlState;
import app.events.SeekState;
import eventbus.CastState;
import eventbus.LayoutModel;
import events.AdEventBus;
import events.AudioState;
import events.CaptionState;
import events.CastMenuState;
import events.CastingState;
import events.ErrorEvents;
import events.ErrorState;
import events.QualityState;
import events.TrackSelector;
import handlers.QualityEventHandler;

public class ViewModelContainer {
    public final LayoutModel playerStateEvents = new LayoutModel();
    public final ErrorEvents setupEvents = new ErrorEvents();
    public final ErrorState errorEvents = new ErrorState();
    public final ControlState playlistEvents = new ControlState();
    public final SeekState timeEvents = new SeekState();
    public final CastMenuState seekEvents = new CastMenuState();
    public final CastState fullscreenEvents = new CastState();
    public final AdEventBus adEvents = new AdEventBus();
    public final QualityState clickEvents = new QualityState();
    public final CastingState relatedEvents = new CastingState();
    public final TrackSelector captionsEvents = new TrackSelector();
    public final CaptionState controlsEvents = new CaptionState();
    public final AudioState audioTrackEvents = new AudioState();
    public final QualityEventHandler qualityEvents = new QualityEventHandler();
}
