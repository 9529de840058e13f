package nz.co.valralor.vod.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.DisplayUtils;
import logging.Logger;
import nz.co.valralor.vod.MediaApp;

/**
 * Horizontally scrolling RecyclerView. When fling handling is enabled, the pager settles on the
 * item closest to the center of the screen after the user drags or flings it.
 */
public class HorizontalPager extends RecyclerView {

  // actual pager logic
  private LinearLayoutManager layoutManager;
  /**
   * Its calls here only pass item views and a layout manager; their results are used below as an
   * item's start and end edges.
   */
  private androidx.recyclerview.widget.OrientationHelper snapHelper;
  /**
   * Half the display width in pixels, e.g. 1080 wide gives 540. Each visible item's center is
   * compared against it.
   */
  private int screenCenter;

  // scroll helpers
  private int targetPosition;
  /**
   * Signed distance of the best candidate so far. It is reset to Integer.MAX_VALUE on drag and
   * before each idle search so that the first item checked always wins.
   */
  private int targetDistance;
  /**
   * Fixed at construction. In landscape, fling and scroll-state handling fall straight through to
   * the default RecyclerView behaviour and nothing snaps.
   */
  private final boolean flingEnabled;
  private boolean scrollPending;

  /** Set when a fling has already scrolled to the target, so the next idle state does no further calculation */
  private boolean flung;

  public HorizontalPager(Context context, AttributeSet attrs){
    super(context, attrs);
    // Read only once, so a later orientation change does not update it.
    flingEnabled = !MediaApp.requireApp().isLandscape();
    scrollPending = false;
    flung = false;
    init(context);
  }

  /**
   * Called to determine how much the user needs to scroll so that the middle of the pager is
   * aligned with the center of the screen. Does nothing if a fling has already handled the scroll
   * or a scroll is already pending.
   */
  private void calculateScrollTarget(){
    // A fling already started its own snap scroll. The flag is cleared here, so only the first
    // idle after that fling is skipped.
    if(flung){
      Logger.log("debug", "calculateScrollTarget() - previously flung - do nothing");
      flung = false;
      return;
    }
    // scrollPending blocks a second calculation until smoothScrollToTarget has issued the scroll.
    if(!scrollPending) {
      Logger.log("debug", "calculateScrollTarget()");
      scrollPending = true;
      this.targetPosition = -1;
      this.targetDistance = Integer.MAX_VALUE;
      int st = layoutManager.findFirstVisibleItemPosition();
      int end = layoutManager.findLastVisibleItemPosition();
      if (st == NO_POSITION) {
        scrollPending = false;
        return;
      }
      // Items are checked from last to first and a candidate must be strictly closer to replace
      // the target. On a tie, such as -100 and +100, the higher position wins.
      for (int i = end; i >= st; i--) {
        calculateTargetPosition(i, layoutManager.findViewByPosition(i));
      }
      smoothScrollToTarget();
    }
  }

  private void calculateTargetPosition(int pos, View view){
    int start = snapHelper.getDecoratedStart(view);
    int end = snapHelper.getDecoratedEnd(view);
    // Integer midpoint, e.g. start 100 and end 401 gives 250.
    int center = ((start + end) / 2);
    int distToScrollCenter = center - screenCenter;

    Logger.log("debug", "calculateTargetPosition(). Current View Pos: %d, Start: %d, End: %d, Center: %d, DistToCenter: %d, targetViewPos: %s, viewDistToCenter: %d", pos, start, end, center, distToScrollCenter, targetPosition, targetDistance);

    // The target only changes for a strictly smaller distance, so the search relies on the
    // Integer.MAX_VALUE reset done on drag and before each idle search.
    if(Math.abs(distToScrollCenter) < Math.abs(targetDistance)){
      targetPosition = pos;
      targetDistance = distToScrollCenter;
    }
  }

  private boolean isFlingEnabled(){
    return flingEnabled;
  }

  private void init(Context context){
    // The public setLayoutManager throws, so the super version is called directly.
    super.setLayoutManager(layoutManager = new LinearLayoutManager(context, HORIZONTAL, false));
    snapHelper = androidx.recyclerview.widget.OrientationHelper.createHorizontalHelper(layoutManager);

    Point displaySize;
    // From API 30 the display comes from the view's context; older versions use the WindowManager
    // default display.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      displaySize = DisplayUtils.getDisplaySize(getContext().getDisplay(), false);
    } else {
      Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      displaySize = DisplayUtils.getDisplaySize(display, false);
    }

    screenCenter = displaySize.x / 2;
  }

  /**
   * Determines how the RecyclerView should scroll to the pre-calculated target position. If the
   * scroll target is at either end of the pager, then smoothScrollToPosition is used since
   * smoothScrollBy is not sufficient. Otherwise, smoothScrollBy is used.
   */
  private void smoothScrollToTarget(){
    if(scrollPending){
      // smoothScrollBy stops at the content edge, so the first and last items are scrolled to by
      // position instead. getAdapter() must be non-null here.
      if(this.targetPosition == 0 || this.targetPosition == getAdapter().getItemCount()-1){
        Logger.log("debug", "smoothScrollToPosition; %d",this.targetPosition);
        smoothScrollToPosition(this.targetPosition);
      } else {
        Logger.log("debug", "smoothScrollBy. Pos %d, dX: %d", this.targetPosition, this.targetDistance);
        // A positive distance means the item's center lies right of the screen center, so
        // scrolling by it moves the content left.
        smoothScrollBy(this.targetDistance,0);
      }
      scrollPending = false;
    }
  }

  @Override public boolean fling(int velocityX, int velocityY) {
    // Only flings faster than 1000 px/s horizontally are intercepted. Slower ones use the default
    // fling.
    if (isFlingEnabled() && Math.abs(velocityX) > 1000) {
      Logger.log("debug", "fling() %d, %d", velocityX, velocityY);

      int firstVisibleItem, lastVisibleItem;
      // For a fling toward later items, the last fully visible item is compared with the last
      // partly visible one. Going the other way, the first items are compared.
      if (velocityX > 0) {
        firstVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
      } else {
        firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        lastVisibleItem = layoutManager.findFirstVisibleItemPosition();
      }

      // Equal positions mean no partly visible item sits on that edge (or both are NO_POSITION).
      // Nothing is snapped then, and the default fling runs.
      flung = (firstVisibleItem != lastVisibleItem);

      // if fling successful, calculate target position
      if(flung){
        scrollPending = true;
        // Only the partly visible edge item is considered. It becomes the target only if it beats
        // the current targetDistance.
        calculateTargetPosition(lastVisibleItem, layoutManager.findViewByPosition(lastVisibleItem));
        smoothScrollToTarget();
      }
      Logger.log("debug", "wasFlung:  %s", flung);
      // Returning true consumes the fling, so the default fling does not also run.
      return flung || super.fling(velocityX, velocityY);
    } else {
      return super.fling(velocityX, velocityY);
    }
  }

  @Override public void onScrollStateChanged(int state) {
    super.onScrollStateChanged(state);
    if(!isFlingEnabled()){
      return;
    }
    switch (state) {
      case SCROLL_STATE_DRAGGING:
        Logger.log("debug", "SCROLL_STATE_DRAGGING");
        // A new drag discards any pending or fling-driven target.
        this.scrollPending = false;
        this.flung = false;
        this.targetPosition = -1;
        this.targetDistance = Integer.MAX_VALUE;
        break;
      case SCROLL_STATE_IDLE:
        Logger.log("debug", "SCROLL_STATE_IDLE");
        // The snap scroll itself also ends in idle, which calls this again.
        calculateScrollTarget();
        break;
      case SCROLL_STATE_SETTLING:
        Logger.log("debug", "SCROLL_STATE_SETTLING");
    }
  }

  @Override
  public void setLayoutManager(LayoutManager layoutManager) {
    // The pager's logic depends on the LinearLayoutManager created in init.
    throw new RuntimeException("LayoutManager can't be set externally");
  }
}
