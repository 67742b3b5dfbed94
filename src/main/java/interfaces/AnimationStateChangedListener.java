/*
 * A single callback that receives the new AnimationState when it changes.
 */
package interfaces;

import animations.AnimationState;

public interface AnimationStateChangedListener {
    void onAnimationStateChanged(AnimationState state);
}
