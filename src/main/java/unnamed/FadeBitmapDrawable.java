/*
 * Shows a loaded bitmap in an ImageView and fades it in over the view's previous drawable for 200
 * ms, unless the bitmap came from memory or fading was turned off. It can also paint a small
 * corner triangle whose color depends on the load source. setBitmap uses the view's current
 * drawable as the placeholder, stopping it first if it is animating, and installs a new instance.
 * draw then works out the fade progress from startTime on each frame and drops the placeholder
 * once the fade ends. While the placeholder exists, bounds, alpha and color filter are passed on
 * to it so both layers match.
 */
package unnamed;

import com.squareup.picasso.Picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.widget.ImageView;

public final class FadeBitmapDrawable extends BitmapDrawable {

	/**
	 * Fade length in milliseconds; draw divides elapsed uptime by this to get progress from 0 to
	 * 1.
	 */
	private static final int duration = 200;
	public final float density;

	public final Picasso.LoadedFrom loadedFrom;
	public final boolean hasCorner;

	public Drawable placeholder;
	public long startTime;
	public boolean animating;
	/**
	 * The caller's alpha is kept here so draw can scale it by fade progress and then restore it.
	 */
	public int alpha = 0xFF;

	/**
	 * One Paint shared by every instance; drawCorner sets its color before each path, so no color
	 * carries over between calls.
	 */
	public static final Paint paint = new Paint();


	public FadeBitmapDrawable(Context context, Bitmap bitmap, Drawable placeholder, Picasso.LoadedFrom loadedFrom, boolean noFade, boolean hasCorner) {
		super(context.getResources(), bitmap);

		this.hasCorner = hasCorner;

		density = context.getResources().getDisplayMetrics().density;
		this.loadedFrom = loadedFrom;

		// Fade in over the previous drawable unless the bitmap came from memory
		boolean fade = loadedFrom != Picasso.LoadedFrom.MEMORY && !noFade;
		if (fade) {
			this.placeholder = placeholder;
			animating = true;
			startTime = SystemClock.uptimeMillis();
		}
	}

	public static void setBitmap(ImageView imageView, Context context, Bitmap bitmap, Picasso.LoadedFrom loadedFrom, boolean noFade, boolean hasCorner) {
		Drawable placeholder = imageView.getDrawable();
		if (placeholder instanceof AnimationDrawable) {
			((AnimationDrawable)placeholder).stop();
		}

		FadeBitmapDrawable drawable = new FadeBitmapDrawable(context, bitmap, placeholder, loadedFrom, noFade, hasCorner);
		imageView.setImageDrawable(drawable);
	}

	@Override
	public void draw(Canvas canvas) {
		if (!animating) {
			super.draw(canvas);

		} else {
			// Example: 50 ms after startTime, progress is 50 / 200 = 0.25.
			float normalized = (SystemClock.uptimeMillis() - startTime) / (float) duration;
			if (normalized >= 1f) {
				animating = false;
				placeholder = null;
				super.draw(canvas);

			} else {
				if (placeholder != null) {
					placeholder.draw(canvas);
				}

				// At 0.25 progress with alpha 255, the bitmap is drawn at (int) 63.75 = 63 over
				// the placeholder.
				super.setAlpha((int) (alpha * normalized));
				super.draw(canvas);
				// Put the full alpha back so later draws and state reads see the caller's value,
				// not the faded one.
				super.setAlpha(alpha);

				// On API 10 and below this requests the next frame so the fade keeps running; at
				// higher levels this method requests no redraw.
				if (Build.VERSION.SDK_INT <= 10) {
					invalidateSelf();
				}
			}
		}

		if (hasCorner) {
			drawCorner(canvas);
		}
	}

	@Override
	public void onBoundsChange(Rect bounds) {
		// Keeps the placeholder the same size as the bitmap so the fade lines up.
		if (placeholder != null) placeholder.setBounds(bounds);
		super.onBoundsChange(bounds);
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		if (placeholder != null) placeholder.setAlpha(alpha);
		super.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (placeholder != null) placeholder.setColorFilter(cf);
		super.setColorFilter(cf);
	}

	/**
	 * The drawable is read back from the view after it is set, and it is started only if it is an
	 * AnimationDrawable.
	 */
	public static void setAnimatedDrawable(ImageView imageView, Drawable drawable) {
		imageView.setImageDrawable(drawable);
		if (imageView.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable)imageView.getDrawable()).start();
		}
	}

	// Draws a small triangle in the top-left corner, colored by the load source
	public final void drawCorner(Canvas canvas) {
		paint.setColor(Color.WHITE);
		// The white 16 dp triangle sits under a 15 dp colored one, leaving a 1 dp white edge along
		// the diagonal. At density 2 these are 32 px and 30 px.
		canvas.drawPath(createTriangle(new Point(0, 0), (int) (16 * density)), paint);

		paint.setColor(PicassoInternals.debugColor(loadedFrom));
		canvas.drawPath(createTriangle(new Point(0, 0), (int) (15 * density)), paint);
	}

	/**
	 * Builds a right triangle with both legs wh long, running from point along +x and +y. The
	 * default fill style closes the open contour when it is drawn.
	 */
	public static Path createTriangle(Point point, int wh) {
		Point p2 = new Point(point.x + wh, point.y);
		Point p3 = new Point(point.x, point.y + wh);

		Path path = new Path();
		path.moveTo(point.x, point.y);
		path.lineTo(p2.x, p2.y);
		path.lineTo(p3.x, p3.y);

		return path;
	}
}
