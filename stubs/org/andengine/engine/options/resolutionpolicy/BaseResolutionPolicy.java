// Stand-in for AndEngine's BaseResolutionPolicy.
package org.andengine.engine.options.resolutionpolicy;

import android.view.View.MeasureSpec;

public abstract class BaseResolutionPolicy implements IResolutionPolicy {
	protected static void throwOnNotMeasureSpecEXACTLY(int widthSpec, int heightSpec) {
		if(MeasureSpec.getMode(widthSpec) != MeasureSpec.EXACTLY || MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY)
			throw new IllegalStateException("This IResolutionPolicy requires MeasureSpec.EXACTLY!");
	}
}
