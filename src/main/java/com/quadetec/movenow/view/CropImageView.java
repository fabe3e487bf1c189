/*
 * Shows a drawable scaled to fit and centred in the view, with a crop rectangle kept in the
 * drawable's own intrinsic-pixel coordinates, and returns the pixels inside that rectangle as a
 * new bitmap. setDrawable must come first: onDraw and onTouchEvent do nothing, and getCropImage
 * returns null, until it has set the image and centred the rectangle. Drawing and dragging convert
 * between view and image coordinates with the same fit scale, so a finger drag moves the rectangle
 * by its distance divided by that scale, clamped to the image edges.
 */
package com.quadetec.movenow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quadetec.movenow.R;

/**
 * 裁剪图片：图片按比例放进本身居中显示，上面一个裁剪框（大小按图片像素给出，起始在图片中央），
 * 框外压暗。可移动时（默认）手指拖框；getCropImage 取框内的图片，超过 setMaxSize 时按比例缩小。
 */
public class CropImageView extends View {
	private Drawable mDrawable;
	/** 裁剪框，图片像素坐标 */
	private final RectF mCrop = new RectF();
	private boolean mMovable = true;
	/**
	 * Zero, the default, means no limit; both must be positive for getCropImage to downscale.
	 */
	private int mMaxW, mMaxH;
	private final Paint mShade = new Paint();
	private final Paint mFrame = new Paint();
	/**
	 * Last touch position in view pixels, used to turn each move into a delta.
	 */
	private float mLastX, mLastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mShade.setColor(getResources().getColor(R.color.view_shade));
		mFrame.setColor(getResources().getColor(R.color.view_frame));
		mFrame.setStyle(Paint.Style.STROKE);
		mFrame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/** false：裁剪框固定不动 */
	public void setMoveState(boolean movable) {
		mMovable = movable;
	}

	/** 要裁的图和裁剪框的宽高（图片像素，大于图片时取图片大小） */
	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		mDrawable = drawable;
		int iw = drawable.getIntrinsicWidth(), ih = drawable.getIntrinsicHeight();
		// Example: a 400x300 image with a 200x200 request gives the rectangle 100,50 to 300,250; a
		// request of 500x500 is cut down to the whole image.
		float w = Math.min(cropWidth, iw), h = Math.min(cropHeight, ih);
		mCrop.set((iw - w) / 2, (ih - h) / 2, (iw + w) / 2, (ih + h) / 2);
		invalidate();
	}

	/** 裁出的图片最大的宽高 */
	public void setMaxSize(int maxWidth, int maxHeight) {
		mMaxW = maxWidth;
		mMaxH = maxHeight;
	}

	public Bitmap getCropImage() {
		if (mDrawable == null || mCrop.width() < 1 || mCrop.height() < 1) {
			return null;
		}
		Bitmap src;
		// A BitmapDrawable's bitmap is used directly; any other drawable is rendered at its
		// intrinsic size into a fresh ARGB_8888 bitmap. The bounds set there are replaced again by
		// the next onDraw.
		if (mDrawable instanceof BitmapDrawable && ((BitmapDrawable) mDrawable).getBitmap() != null) {
			src = ((BitmapDrawable) mDrawable).getBitmap();
		} else {
			src = Bitmap.createBitmap(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(src);
			mDrawable.setBounds(0, 0, src.getWidth(), src.getHeight());
			mDrawable.draw(c);
		}
		// the drawable may report a size other than its bitmap's (density)
		float sx = src.getWidth() / (float) mDrawable.getIntrinsicWidth();
		float sy = src.getHeight() / (float) mDrawable.getIntrinsicHeight();
		// Example: an intrinsic width of 200 with a 400-pixel bitmap gives sx=2, so a rectangle
		// left of 50 starts at x=100. The min with the remaining width keeps the cut inside the
		// bitmap after rounding.
		int x = (int) (mCrop.left * sx), y = (int) (mCrop.top * sy);
		int w = Math.min((int) (mCrop.width() * sx), src.getWidth() - x);
		int h = Math.min((int) (mCrop.height() * sy), src.getHeight() - y);
		Bitmap crop = Bitmap.createBitmap(src, x, y, w, h);
		// Scales by the smaller ratio so both limits hold and the aspect stays: an 800x400 cut
		// with limits 400x400 gives s=0.5 and a 400x200 result.
		if (mMaxW > 0 && mMaxH > 0 && (w > mMaxW || h > mMaxH)) {
			float s = Math.min(mMaxW / (float) w, mMaxH / (float) h);
			crop = Bitmap.createScaledBitmap(crop, Math.max(1, (int) (w * s)),
					Math.max(1, (int) (h * s)), true);
		}
		return crop;
	}

	/** 图片在本身里的缩放比例 */
	private float scale() {
		// Fit-inside scale: the smaller of the two ratios, so the whole image shows. Needs
		// mDrawable to be set.
		return Math.min(getWidth() / (float) mDrawable.getIntrinsicWidth(),
				getHeight() / (float) mDrawable.getIntrinsicHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDrawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float s = scale();
		// Centres the scaled image; left and top are the empty margins on each side.
		float left = (getWidth() - mDrawable.getIntrinsicWidth() * s) / 2;
		float top = (getHeight() - mDrawable.getIntrinsicHeight() * s) / 2;
		mDrawable.setBounds((int) left, (int) top, (int) (getWidth() - left),
				(int) (getHeight() - top));
		mDrawable.draw(canvas);
		RectF f = new RectF(left + mCrop.left * s, top + mCrop.top * s, left + mCrop.right * s,
				top + mCrop.bottom * s);
		// Four bands shade everything outside the frame: full width above and below it, then left
		// and right at the frame's height, so no area is shaded twice.
		canvas.drawRect(0, 0, getWidth(), f.top, mShade);
		canvas.drawRect(0, f.bottom, getWidth(), getHeight(), mShade);
		canvas.drawRect(0, f.top, f.left, f.bottom, mShade);
		canvas.drawRect(f.right, f.top, getWidth(), f.bottom, mShade);
		canvas.drawRect(f, mFrame);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mMovable || mDrawable == null || getWidth() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float s = scale();
			// Converts finger movement from view pixels to image pixels. The clamp keeps the
			// rectangle inside the image: with left at 10, a leftward drag of 30 stops after 10.
			float dx = (event.getX() - mLastX) / s, dy = (event.getY() - mLastY) / s;
			dx = Math.max(-mCrop.left, Math.min(dx, mDrawable.getIntrinsicWidth() - mCrop.right));
			dy = Math.max(-mCrop.top, Math.min(dy, mDrawable.getIntrinsicHeight() - mCrop.bottom));
			mCrop.offset(dx, dy);
			mLastX = event.getX();
			mLastY = event.getY();
			invalidate();
			break;
		}
		// Returning true claims the gesture, so the following MOVE events arrive here.
		return true;
	}
}
