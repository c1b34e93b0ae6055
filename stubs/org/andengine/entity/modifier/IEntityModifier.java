// Stand-in for AndEngine's IEntityModifier; nothing is animated.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity> {
	/** Sets the end state at once; the listener is told started, then finished. */
	void apply(IEntity entity);

	interface IEntityModifierListener {
		void onModifierStarted(IModifier<IEntity> modifier, IEntity item);
		void onModifierFinished(IModifier<IEntity> modifier, IEntity item);
	}
}
