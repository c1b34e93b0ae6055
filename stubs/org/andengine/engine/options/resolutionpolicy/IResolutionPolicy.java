// Stand-in for AndEngine's IResolutionPolicy, which measures the game's surface.
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
	void onMeasure(Callback callback, int widthMeasureSpec, int heightMeasureSpec);

	interface Callback {
		void onResolutionChanged(int width, int height);
	}
}
