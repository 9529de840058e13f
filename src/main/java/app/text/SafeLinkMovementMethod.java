/*
 * A LinkMovementMethod that finds clickable spans under a touch, including ones wrapped in other
 * character styles, and passes ActivityNotFoundException to a handler instead of letting it
 * escape. onTouchEvent maps the touch to a text offset, selects the span on down and clicks it on
 * up. Every other touch goes to the base class.
 */
package app.text;

import android.content.ActivityNotFoundException;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SafeLinkMovementMethod extends LinkMovementMethod {
  /**
   * Created on first getInstance call; its handler returns false, so a missing activity leaves the
   * touch reported as unhandled.
   */
  private static SafeLinkMovementMethod instance;
  private ActivityNotFoundHandler listener;

  public SafeLinkMovementMethod(ActivityNotFoundHandler movementListener) {
    if (movementListener == null) {
      throw new NullPointerException("MovementListener cannot be null");
    }

    this.listener = movementListener;
  }

  public static SafeLinkMovementMethod getInstance() {
    if (instance == null) {
      instance = new SafeLinkMovementMethod(new ActivityNotFoundHandler() {
        @Override
        public boolean onActivityNotFound(ActivityNotFoundException ex) {
          return false;
        }
      });
    }
    return instance;
  }

  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    try {
      final int action = event.getAction();

      if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
        // Moves the touch point into layout coordinates by removing padding and adding scroll,
        // then finds the character offset under it.
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        CharacterStyle[] link =
            buffer.getSpans(off, off, CharacterStyle.class);
        ClickableSpan clickableSpan = null;
        for (CharacterStyle clss : link) {
          // getUnderlying unwraps wrapper styles, and a plain ClickableSpan returns itself, so
          // both forms are found.
          if (clss.getUnderlying() instanceof ClickableSpan) {
            clickableSpan = (ClickableSpan) clss.getUnderlying();
            break;
          }
        }

        if (clickableSpan != null) {
          if (action == MotionEvent.ACTION_UP) {
            clickableSpan.onClick(widget);
          } else if (action == MotionEvent.ACTION_DOWN) {
            Selection.setSelection(buffer,
                buffer.getSpanStart(clickableSpan),
                buffer.getSpanEnd(clickableSpan));
          }
          return true;
        } else {
          // A touch outside any link clears a link selection left by an earlier down event.
          Selection.removeSelection(buffer);

        }
      }
      return super.onTouchEvent(widget, buffer, event);
    } catch (ActivityNotFoundException ex) {
      // Covers an exception from any step, e.g. a link span's onClick with no app to open the
      // link; the handler's result becomes the touch result.
      return listener.onActivityNotFound(ex);
    }
  }

  public interface ActivityNotFoundHandler {
    boolean onActivityNotFound(ActivityNotFoundException ex);
  }
}
