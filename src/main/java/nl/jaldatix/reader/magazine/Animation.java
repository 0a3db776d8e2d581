/*
 * Holds a module's animation settings: start delay, duration, transition type and direction.
 * setAnimationType and setPosition map textual names onto the int codes of the nested constant
 * classes, and ViewAnimation reads the public fields to build the view's animation.
 */
package nl.jaldatix.reader.magazine;

public class Animation {

    /**
     * Used by ViewAnimation as the animator start delay in milliseconds. When a call is not a
     * start animation and this value is -1 or lower, the view is hidden instead of animated.
     */
    public int StartInterval;
    /**
     * Milliseconds passed to AnimatorSet.setDuration. Article modules ignore it and use a fixed
     * 1500.
     */
    public int Duration;
    public int AnimationType = AnimationTypes.kCATransitionNone;
    public int Position = Positions.kCATransitionFromNone;

    public class AnimationTypes {
        public static final int kCATransitionNone = 0;
        public static final int kCATransitionFade = 1;
        public static final int kCATransitionMoveIn = 2;
        public static final int kCATransitionPush = 3;
        public static final int kCATransitionReveal = 4;
    }

    /**
     * Matching is exact and case-sensitive. An unrecognised name leaves the current type
     * unchanged, and a null argument throws NullPointerException.
     */
    public void setAnimationType(String typestring) {

        if (typestring.equals("kCATransitionNone")) {
            this.AnimationType = AnimationTypes.kCATransitionNone;
        } else if (typestring.equals("kCATransitionFade")) {
            this.AnimationType = AnimationTypes.kCATransitionFade;
        } else if (typestring.equals("kCATransitionMoveIn")) {
            this.AnimationType = AnimationTypes.kCATransitionMoveIn;
        } else if (typestring.equals("kCATransitionPush")) {
            this.AnimationType = AnimationTypes.kCATransitionPush;
        } else if (typestring.equals("kCATransitionReveal")) {
            this.AnimationType = AnimationTypes.kCATransitionReveal;
        }
    }

    public class Positions {
        public static final int kCATransitionFromNone = 0;
        public static final int kCATransitionFromRight = 1; // From Right
        public static final int kCATransitionFromLeft = 2; // from Left
        public static final int kCATransitionFromTop = 3; // from Top
        public static final int kCATransitionFromBottom = 4; // From Bottom
    }

    /**
     * Follows the same rules as setAnimationType: exact names only, and unknown names keep the
     * previous position, which starts as FromNone.
     */
    public void setPosition(String posstring) {

        if (posstring.equals("kCATransitionFromNone")) {
            this.Position = Positions.kCATransitionFromNone;
        } else if (posstring.equals("kCATransitionFromRight")) {
            this.Position = Positions.kCATransitionFromRight;
        } else if (posstring.equals("kCATransitionFromLeft")) {
            this.Position = Positions.kCATransitionFromLeft;
        } else if (posstring.equals("kCATransitionFromTop")) {
            this.Position = Positions.kCATransitionFromTop;
        } else if (posstring.equals("kCATransitionFromBottom")) {
            this.Position = Positions.kCATransitionFromBottom;
        }
    }
}
