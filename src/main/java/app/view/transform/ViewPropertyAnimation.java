/*
 * Keeps one instance per view in a weak map, and each setter records one property.
 * applyTransformation rebuilds the view's matrix from rotation, scale and translation about a
 * pivot, which defaults to the view's centre. After a change, a setter repaints the parent over
 * the union of the view's bounds before and after it, so both the old and the new position are
 * redrawn.
 */
package app.view.transform;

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
 * ViewPropertyAnimation emulates the scale and translation properties of a
 * View on platforms below API 11 by attaching a zero-length, fill-after
 * animation that transforms the view's matrix.
 */
public final class ViewPropertyAnimation extends Animation {
    /**
     * <code>true</code> when running below API 11, where the view
     * properties have to be emulated by this animation.
     */
    public static final boolean preHoneycomb = Integer.valueOf(Build
            .VERSION.SDK) < 11;

    /**
     * Weak keys let views be collected; each value holds its view only through a WeakReference, so
     * it does not pin its own key.
     */
    private static final WeakHashMap<View, ViewPropertyAnimation> animators =
            new WeakHashMap<View, ViewPropertyAnimation>();

    private final Camera camera = new Camera();
    private final WeakReference<View> view;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    /**
     * When usePivot is false, the pivot is the centre of the view's current size.
     */
    private boolean usePivot;
    private float pivotX;
    private float pivotY;
    private float translationX;
    private float translationY;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float alpha = 1.0F;
    /**
     * bounds keeps the area the view covered in parent coordinates before the latest change;
     * tempBounds is scratch space for the area after it.
     */
    private final RectF bounds = new RectF();
    private final RectF tempBounds = new RectF();
    private final Matrix matrix = new Matrix();

    private ViewPropertyAnimation(final View view) {
        // Zero duration with fill-after leaves the final transformation applied. Attaching the
        // animation to the view is what lets forView's identity check succeed later.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);

        this.view = new WeakReference<View>(view);
    }

    /**
     * Returns, for the supplied {@link View} instance, an animation,
     * either newly-created or previously so, which can be used to
     * manipulate the View's state before Honeycomb is available.
     *
     * @param view the View to animate/transform
     * @return a ViewPropertyAnimation instance that can be used to
     *         manipulate the View
     */
    public static ViewPropertyAnimation forView(View view) {
        ViewPropertyAnimation vpa = animators.get(view);

        // An instance is reused only while it is still the view's current animation. If another
        // animation has replaced it, a new one is attached, and the stored properties restart from
        // their defaults.
        if (null == vpa || vpa != view.getAnimation()) {
            vpa = new ViewPropertyAnimation(view);
            animators.put(view, vpa);
        }

        return (vpa);
    }

    private void transformMatrix(final Matrix m, final View v) {

        final float width = v.getWidth();
        final float height = v.getHeight();
        final boolean hasPivot = this.usePivot;
        final float pX = (hasPivot) ? this.pivotX : width / 2.0F;
        final float pY = (hasPivot) ? this.pivotY : height / 2.0F;
        final float rX = this.rotationX;
        final float rY = this.rotationY;
        final float rZ = this.rotationZ;

        // Rotation is skipped when all three angles are zero. camera.getMatrix replaces the
        // contents of m, and the pre and post translations make the rotation turn about the pivot.
        if ((rX != 0) || (rY != 0) || (rZ != 0)) {
            final Camera camera = this.camera;

            camera.save();
            camera.rotateX(rX);
            camera.rotateY(rY);
            camera.rotateZ(-rZ);
            camera.getMatrix(m);
            camera.restore();

            m.preTranslate(-pX, -pY);
            m.postTranslate(pX, pY);
        }

        final float sX = this.scaleX;
        final float sY = this.scaleY;

        if ((sX != 1.0f) || (sY != 1.0f)) {
            // postScale scales about the origin, so a correction moves the pivot back. With width
            // 100, pivot 50 and scaleX 2, sPX = -(50/100)*(200-100) = -50, which keeps the centre
            // at x 50.
            m.postScale(sX, sY);

            final float sPX = -(pX / width) * ((width * sX) - width);
            final float sPY = -(pY / height) * ((height * sY) - height);

            m.postTranslate(sPX, sPY);
        }

        // Translation is applied last, so it is not multiplied by the scale.
        m.postTranslate(this.translationX, this.translationY);
    }

    // computes the transformed bounds of the view in its parent's coordinates
    private void computeBounds(final RectF buffer, final View v) {
        buffer.set(0.0f, 0.0f, v.getWidth(), v.getHeight());

        final Matrix matrix = this.matrix;
        matrix.reset();

        transformMatrix(matrix, v);

        matrix.mapRect(buffer);
        // The mapped rectangle is in view coordinates; offsetting it by left and top moves it into
        // the parent's.
        buffer.offset(v.getLeft(), v.getTop());

        // The swaps keep left <= right and top <= bottom, so the union and the floor/ceil rounding
        // get an ordered rectangle.
        if (buffer.right < buffer.left) {
            final float swap = buffer.right;
            buffer.right = buffer.left;
            buffer.left = swap;
        }

        if (buffer.bottom < buffer.top) {
            final float swap = buffer.top;
            buffer.top = buffer.bottom;
            buffer.bottom = swap;
        }
    }

    private void invalidateParent() {
        final View view = this.view.get();

        if ((null != view) && (null != view.getParent())) {
            final RectF temp = this.tempBounds;

            computeBounds(temp, view);
            // Old and new areas are merged and rounded outward. Bounds of 10,10,60,60 moved right
            // by 20 become 30,10,80,60, so the parent repaints 10,10,80,60.
            temp.union(this.bounds);

            final View parent = (View) view.getParent();

            parent.invalidate((int) Math.floor(temp.left),
                    (int) Math.floor(temp.top),
                    (int) Math.ceil(temp.right),
                    (int) Math.ceil(temp.bottom));
        }
    }

    /**
     * Must run before a setter stores its new value, so that bounds describes the position being
     * left.
     */
    private void updateBounds() {
        final View view = this.view.get();
        if (null != view) {
            computeBounds(this.bounds, view);
        }
    }

    /**
     * See {@link View#getTranslationX()}.
     *
     */
    public float getTranslationX() {
        return (this.translationX);
    }

    /**
     * See {@link View#setScaleX(float)}.
     *
     */
    public void setScaleX(final float scaleX) {
        // Equal values do nothing. Otherwise the old bounds are captured, the field changes, and
        // the parent is repainted over both areas; the translation setters follow the same order.
        if (this.scaleX != scaleX) {
            updateBounds();

            this.scaleX = scaleX;

            invalidateParent();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyTransformation(final float interpolatedTime,
                                       final Transformation transformation) {
        // interpolatedTime is not used: every call applies the full current state, alpha included.
        // Nothing is applied once the view has been collected.
        final View view = this.view.get();

        if (null != view) {
            transformation.setAlpha(this.alpha);
            transformMatrix(transformation.getMatrix(), view);
        }
    }

    /**
     * See {@link View#getTranslationY()}.
     *
     */
    public float getTranslationY() {
        return (this.translationY);
    }

    /**
     * See {@link View#setScaleY(float)}.
     *
     */
    public void setScaleY(final float scaleY) {
        if (this.scaleY != scaleY) {
            updateBounds();

            this.scaleY = scaleY;

            invalidateParent();
        }
    }

    /**
     * See {@link View#setTranslationX(float)}.
     *
     */
    public void setTranslationX(final float translationX) {
        if (this.translationX != translationX) {
            updateBounds();

            this.translationX = translationX;

            invalidateParent();
        }
    }

    /**
     * See {@link View#setTranslationY(float)}.
     *
     */
    public void setTranslationY(final float translationY) {
        if (this.translationY != translationY) {
            updateBounds();

            this.translationY = translationY;

            invalidateParent();
        }
    }
}
