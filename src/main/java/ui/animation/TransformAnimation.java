package ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * An {@link Animation} that keeps a transformation (alpha, pivot, rotation,
 * scale and translation) applied to a single {@link View}.
 * <p>
 * Each view gets its own instance through
 * {@link TransformAnimation#attachTo(View)}.
 */
public final class TransformAnimation extends Animation {

	/**
	 * A <code>boolean</code> value that is <code>true</code> if the API level in use is
	 * pre-Honeycomb.
	 */
	public static final boolean IS_PRE_HONEYCOMB = Integer.valueOf(
			Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB;

	/**
	 * Maps views to instances so that they can be reused.
	 */
	private static final WeakHashMap<View, TransformAnimation> INSTANCES = new WeakHashMap<View, TransformAnimation>();

	/**
	 * A weak reference to the view.
	 */
	private final WeakReference<View> viewRef;

	/**
	 * Zero duration with fill-after makes the animation finish at once and keep its last
	 * transformation, so the current values stay applied to the view.
	 */
	private TransformAnimation(View view) {
		setDuration(0L);
		setFillAfter(true);

		// Installing itself as the view's animation is what attachTo checks through
		// getAnimation(); if another animation replaces it, this instance stops being applied.
		view.setAnimation(this);

		// Held weakly because the view is the key in INSTANCES; a strong reference from the value
		// would keep its own key reachable, and the entry would never be cleared.
		viewRef = new WeakReference<View>(view);
	}

	/**
	 * Returns the instance attached to a view, creating and attaching a new
	 * one if the view has none or currently runs another animation.
	 * 
	 * @param view
	 *            the view to attach to.
	 * 
	 * @throws NullPointerException
	 *             if <code>view==null</code>.
	 */
	public static TransformAnimation attachTo(View view) {
		// A cached instance is reused only while it is still the view's animation; otherwise a new
		// one starts from default values and the old values are lost. A null view throws at
		// view.getAnimation().
		TransformAnimation animation = TransformAnimation.INSTANCES.get(view);

		if ((animation == null) || (animation != view.getAnimation())) {
			animation = new TransformAnimation(view);

			TransformAnimation.INSTANCES.put(view, animation);
		}

		return animation;
	}

	/**
	 * Computes the bounds for the animation for the given view
	 * instance.
	 * 
	 * @param rect
	 *            a rectangle to use to compute the bounds.
	 * @param view
	 *            the view to use to compute the bounds.
	 */
	private void computeBounds(RectF rect, View view) {
		rect.set(0, 0, view.getWidth(), view.getHeight());

		final Matrix m = this.matrix;

		// Reset is needed because without a rotation computeMatrix only post-concatenates onto m.
		m.reset();

		computeMatrix(m, view);

		m.mapRect(rect);
		// mapRect works in view-local coordinates; offsetting by left and top moves the result
		// into the parent's coordinates.
		rect.offset(view.getLeft(), view.getTop());

		// A negative scale can mirror the rectangle; swapping keeps left <= right and top <=
		// bottom so the union and the rounded redraw area cover it.
		if (rect.right < rect.left) {
			final float f = rect.left;
			rect.left = rect.right;
			rect.right = f;
		}

		if (rect.bottom < rect.top) {
			final float f = rect.top;
			rect.top = rect.bottom;
			rect.bottom = f;
		}
	}

	/**
	 * Computes the matrix, using the camera instance, for the given view.
	 * 
	 * @param m
	 *            the matrix instance to use.
	 * @param view
	 *            the view to use to compute the matrix.
	 */
	private void computeMatrix(Matrix m, View view) {
		// Order is rotation about the pivot, then scale about the pivot, then translation. Without
		// an explicit pivot it is the centre, e.g. a 200x100 view pivots at (100, 50).
		final float w = view.getWidth();
		final float h = view.getHeight();
		final float px = this.pivotSet ? this.pivotX : (w / 2f);
		final float py = this.pivotSet ? this.pivotY : (h / 2f);
		final float rx = this.rotationX;
		final float ry = this.rotationY;
		final float rz = this.rotationZ;

		if ((rx != 0f) || (ry != 0f) || (rz != 0f)) {
			final Camera cam = this.camera;

			cam.save();

			cam.rotateX(rx);
			cam.rotateY(ry);
			cam.rotateZ(-rz);

			// getMatrix overwrites m with a rotation about the origin; save and restore leave the
			// camera unrotated for the next call.
			cam.getMatrix(m);

			cam.restore();

			// Moves the pivot to the origin before the rotation and back after, so the rotation
			// turns about (px, py).
			m.preTranslate(-px, -py);
			m.postTranslate(px, py);
		}

		final float sx = this.scaleX;
		final float sy = this.scaleY;

		if ((sx != 1f) || (sy != 1f)) {
			m.postScale(sx, sy);
			// Scaling about the origin moves the pivot; this shift puts it back. E.g. w = 200, px
			// = 100, sx = 2: shift = -(100 / 200) * (400 - 200) = -100, so the pivot stays at x =
			// 100.
			m.postTranslate(-(px / w) * ((sx * w) - w), -(py / h)
					* ((sy * h) - h));
		}

		// Applied last, so the translation is neither scaled nor rotated.
		m.postTranslate(this.translationX, this.translationY);
	}

	/**
	 * Invalidates the parent of the view over the union of the bounds
	 * captured before the change and the bounds after it.
	 */
	@SuppressWarnings("deprecation")
	private void invalidateParent() {
		// The parent is invalidated rather than the view because the transformed area can reach
		// outside the view's own bounds.
		View view = viewRef.get();

		if (view == null) {
			return;
		}

		if (view.getParent() == null) {
			return;
		}

		final RectF temp = tempBounds;

		computeBounds(temp, view);

		// The union of the old bounds, captured before the change, and the new ones redraws both
		// the area the view left and the area it now covers; floor and ceil round outwards so
		// partly covered pixels are included.
		temp.union(bounds);

		((View) view.getParent()).invalidate((int) Math.floor(temp.left),
				(int) Math.floor(temp.top), (int) Math.ceil(temp.right),
				(int) Math.ceil(temp.bottom));
	}

	/**
	 * Captures the bounds, preparing for a change. This method should be called
	 * before each and any changes to the variables that might affect the bounds
	 * or appearance of the shapes in the matrices.
	 */
	private void captureBounds() {
		View view = viewRef.get();

		if (view == null) {
			return;
		}

		computeBounds(bounds, view);
	}

	/**
	 * The underlying camera to use for calculations.
	 */
	private final Camera camera = new Camera();

	/**
	 * Contains the bounds at the start of a change and is used to compute the
	 * invalidation rectangle when the change occured.
	 */
	private final RectF bounds = new RectF();

	/**
	 * Contains the bounds after the change. Used to compute the invalidation
	 * bounds at the same time as {@link #bounds}.
	 */
	private final RectF tempBounds = new RectF();

	/**
	 * The matrix used for computing the bounds.
	 */
	private final Matrix matrix = new Matrix();

	/**
	 * Applies the alpha and the matrix to the transformation, if the
	 * {@link View} is still referenced.
	 * 
	 * @param interpolatedTime
	 *            not used.
	 * @param transformation
	 *            the transformation to modify.
	 * 
	 * @see Animation#applyTransformation(float, Transformation)
	 */
	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		// interpolatedTime is ignored; every call applies the current values.
		final View view = viewRef.get();

		if (view == null) {
			return;
		}

		transformation.setAlpha(this.alpha);
		computeMatrix(transformation.getMatrix(), view);
	}

	/**
	 * The alpha value.
	 */
	private float alpha = 1f;

	/**
	 * Gets the alpha value.
	 * 
	 * @return the alpha value.
	 */
	public float getAlpha() {
		return this.alpha;
	}

	/**
	 * The pivot X.
	 */
	private float pivotX;

	/**
	 * Returns the pivot X.
	 * 
	 * @return the pivot X.
	 */
	public float getPivotX() {
		return this.pivotX;
	}

	/**
	 * The pivot Y.
	 */
	private float pivotY;

	/**
	 * Returns the pivot Y.
	 * 
	 * @return the pivot Y.
	 */
	public float getPivotY() {
		return this.pivotY;
	}

	/**
	 * The rotation Z.
	 */
	private float rotationZ;

	/**
	 * Gets the rotation Z.
	 * 
	 * @return the rotation Z.
	 */
	public float getRotationZ() {
		return this.rotationZ;
	}

	/**
	 * The rotation X.
	 */
	private float rotationX;

	/**
	 * Gets the rotation X.
	 * 
	 * @return the rotation X.
	 */
	public float getRotationX() {
		return this.rotationX;
	}

	/**
	 * The rotation Y.
	 */
	private float rotationY;

	/**
	 * Gets the rotation Y.
	 * 
	 * @return the rotation Y.
	 */
	public float getRotationY() {
		return this.rotationY;
	}

	/**
	 * The scale X.
	 */
	private float scaleX = 1f;

	/**
	 * Gets the scale X.
	 * 
	 * @return the scale X.
	 */
	public float getScaleX() {
		return this.scaleX;
	}

	/**
	 * The scale Y.
	 */
	private float scaleY = 1f;

	/**
	 * Gets the scale Y.
	 * 
	 * @return the scale Y.
	 */
	public float getScaleY() {
		return this.scaleY;
	}

	/**
	 * Gets the scroll X.
	 * 
	 * @return the scroll X of the view, or 0 if the view is gone.
	 * 
	 * @see View#getScrollX()
	 */
	public int getScrollX() {
		View view = viewRef.get();

		return (view == null) ? 0 : view.getScrollX();
	}

	/**
	 * Gets the scroll Y.
	 * 
	 * @return the scroll Y of the view, or 0 if the view is gone.
	 * 
	 * @see View#getScrollY()
	 */
	public int getScrollY() {
		View view = viewRef.get();

		return (view == null) ? 0 : view.getScrollY();
	}

	/**
	 * The translation X.
	 */
	private float translationX;

	/**
	 * Gets the translation X.
	 * 
	 * @return the translation X.
	 */
	public float getTranslationX() {
		return this.translationX;
	}

	/**
	 * The translation Y.
	 */
	private float translationY;

	/**
	 * Gets the translation Y.
	 * 
	 * @return the translation Y.
	 */
	public float getTranslationY() {
		return this.translationY;
	}

	/**
	 * Gets the X -- this value is computed as the left of the view plus the
	 * X translation.
	 * 
	 * @return the X, or 0 if the view is gone.
	 * 
	 * @see View#getX()
	 */
	public float getX() {
		View view = viewRef.get();

		if (view == null) {
			return 0f;
		} else {
			return view.getLeft() + this.translationX;
		}
	}

	/**
	 * Gets the Y -- this value is computed as the top of the view plus the
	 * Y translation.
	 * 
	 * @return the Y, or 0 if the view is gone.
	 * 
	 * @see View#getY()
	 */
	public float getY() {
		View view = viewRef.get();

		if (view == null) {
			return 0f;
		} else {
			return view.getTop() + this.translationY;
		}
	}

	/**
	 * Sets the alpha value for the view.
	 * 
	 * @param alpha
	 *            the alpha value to use.
	 */
	public void setAlpha(float alpha) {
		// Alpha does not move the bounds, so only the view itself is invalidated.
		if (this.alpha != alpha) {
			this.alpha = alpha;

			View view = viewRef.get();

			if (view != null) {
				view.invalidate();
			}
		}
	}

	/**
	 * Sets the pivot X position.
	 * 
	 * @param pivotX
	 *            the pivot X position.
	 */
	public void setPivotX(float pivotX) {
		// The first call always goes through, even with the default value, because it switches
		// from the centre pivot to explicit pivots; setting only one pivot leaves the other at 0,
		// not at the centre.
		if ((!this.pivotSet) || (this.pivotX != pivotX)) {
			// Bounds must be captured before the field changes and the parent invalidated after,
			// or the old area is not redrawn.
			captureBounds();

			this.pivotSet = true;
			this.pivotX = pivotX;

			invalidateParent();
		}
	}

	/**
	 * Sets the pivot Y position.
	 * 
	 * @param pivotY
	 *            the pivot Y position.
	 */
	public void setPivotY(float pivotY) {
		if ((!this.pivotSet) || (this.pivotY != pivotY)) {
			captureBounds();

			this.pivotSet = true;
			this.pivotY = pivotY;

			invalidateParent();
		}
	}

	/**
	 * Sets the rotation Z.
	 * 
	 * @param rotationZ
	 *            the rotation Z.
	 */
	public void setRotationZ(float rotationZ) {
		if (this.rotationZ != rotationZ) {
			captureBounds();

			this.rotationZ = rotationZ;

			invalidateParent();
		}
	}

	/**
	 * Sets the rotation X.
	 * 
	 * @param rotationX
	 *            the rotation X.
	 */
	public void setRotationX(float rotationX) {
		if (this.rotationX != rotationX) {
			captureBounds();

			this.rotationX = rotationX;

			invalidateParent();
		}
	}

	/**
	 * Sets the rotation Y.
	 * 
	 * @param rotationY
	 *            the rotation Y.
	 */
	public void setRotationY(float rotationY) {
		if (this.rotationY != rotationY) {
			captureBounds();

			this.rotationY = rotationY;

			invalidateParent();
		}
	}

	/**
	 * Sets the scale X value.
	 * 
	 * @param scaleX
	 *            the scale X value.
	 */
	public void setScaleX(float scaleX) {
		if (this.scaleX != scaleX) {
			captureBounds();

			this.scaleX = scaleX;

			invalidateParent();
		}
	}

	/**
	 * Sets the scale Y value.
	 * 
	 * @param scaleY
	 *            the scale Y value.
	 */
	public void setScaleY(float scaleY) {
		if (this.scaleY != scaleY) {
			captureBounds();

			this.scaleY = scaleY;

			invalidateParent();
		}
	}

	/**
	 * Sets the translation X value.
	 * 
	 * @param translationX
	 *            the translation X value.
	 */
	public void setTranslationX(float translationX) {
		if (this.translationX != translationX) {
			captureBounds();

			this.translationX = translationX;

			invalidateParent();
		}
	}

	/**
	 * Sets the translation Y value.
	 * 
	 * @param translationY
	 *            the translation Y value.
	 */
	public void setTranslationY(float translationY) {
		if (this.translationY != translationY) {
			captureBounds();

			this.translationY = translationY;

			invalidateParent();
		}
	}

	/**
	 * Sets the X position of the view. This changes the translation X, using
	 * the current left position to adjust it.
	 * 
	 * @param x
	 *            the X position to set.
	 */
	public void setX(float x) {
		final View view = viewRef.get();

		if (view != null) {
			// Converts a position in the parent into a translation, e.g. left 50 and x 80 give
			// translationX 30. Does nothing while the view is gone.
			setTranslationX(x - view.getLeft());
		}
	}

	/**
	 * Sets the Y position of the view. This changes the translation Y, using
	 * the current top position to adjust it.
	 * 
	 * @param y
	 *            the Y position to set.
	 */
	public void setY(float y) {
		final View view = viewRef.get();

		if (view != null) {
			setTranslationY(y - view.getTop());
		}
	}

	/**
	 * Whether the pivot has been set.
	 */
	private boolean pivotSet;
}
