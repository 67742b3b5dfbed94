package animations;

/**
 * The states of a menu animation, as reported to interfaces.AnimationStateChangedListener.
 */
public enum AnimationState {
    EXPANDING, EXPANDED, COLLAPSING, COLLAPSED
}
