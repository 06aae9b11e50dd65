/*
 * Keeps an AnimationDrawable shown by this ImageView running only while the view is attached to a
 * window; setting an image re-checks the drawable, and attach or detach starts or stops the cached
 * animation.
 */
package jp.co.alneto.android.taovisor.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class AnimatedImageView extends ImageView {
	AnimationDrawable animation;
	boolean attached;
	
	public AnimatedImageView(Context context) {
		super(context);
	}
	
	public AnimatedImageView(Context context, AttributeSet attrs){
		super(context,attrs);
	}
	
	private void updateAnimation(){
		Drawable d = getDrawable();
		// Stop the old animation before replacing it; it can only be running while attached.
		if (attached && animation != null) {
			animation.stop();
		}
		if (d instanceof AnimationDrawable) {
			animation = (AnimationDrawable) d;
			// When detached, starting waits for onAttachedToWindow.
			if (attached) {
				animation.start();
			}
		} else {
			// Non-animated or null drawables clear the cache, so attach and detach do nothing.
			animation = null;
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (animation != null){
			animation.start();
		}
		attached = true;
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (animation != null) {
			animation.stop();
		}
		attached = false;
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateAnimation();
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateAnimation();
	}
}
