/*
 * Builds and starts the entrance animation of a module's view from the module's Animation
 * settings. createAnimation first makes the view visible. It then does one of three things: plays
 * a fade combined with a slide, plays a fade only for article modules, or, for a non-start call
 * with a negative start interval, hides the view at once. Slide distances come from the overlay's
 * size, except left entries, which use the module's own width.
 */
package nl.jaldatix.reader.magazine;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import nl.jaldatix.reader.views.OverlayView;

public class ViewAnimation {


    public static void createAnimation(final Module theModule, final View theView, Boolean startAnim, OverlayView theOverlay) {

        theView.setVisibility(View.VISIBLE);

        Boolean animDirection = startAnim;
        // theModule.Animation must be set, since a null throws NullPointerException here.
        int animDuration = theModule.Animation.Duration;
        float alphaStart = 0.0f;
        float alphaEnd = 1.0f;
        Boolean animIsMove = true;

        // Article modules get a fixed 1500 ms fade from alpha 0.4 down to 0, with no slide, and
        // always go through the animated branch.
        if(theModule.ModuleType == Module.ModuleTypes.Article){
            alphaStart = 0.4f;
            alphaEnd = 0.0f;
            animDuration = 1500;
            animIsMove = false;

            // force direction because nevertheless the animation is always Alpha!
            animDirection = true;


            theView.setAlpha(alphaStart);
        }

        // The condition reduces to animDirection or StartInterval > -1. The hidden branch runs
        // only when not starting and the interval is -1 or lower.
        if((!animDirection && theModule.Animation.StartInterval > -1) || animDirection) {

            int objectWidth = theOverlay.getWidth();
            int objectHeight = theOverlay.getHeight();

            int movefromX = 0;
            int movefromY = 0;

            // Only MoveIn and Push set offsets. Fade, Reveal and None keep 0 and 0, so those views
            // fade in place.
            if(theModule.Animation.AnimationType == Animation.AnimationTypes.kCATransitionMoveIn || theModule.Animation.AnimationType == Animation.AnimationTypes.kCATransitionPush) {

                Log.d("ANIMATION", "MOVE");

                switch (theModule.Animation.Position) {

                    case Animation.Positions.kCATransitionFromNone:
                        movefromX = 0;
                        movefromY = 0;
                        Log.d("ANIMATION", "from NONE!");
                        break;
                    case Animation.Positions.kCATransitionFromRight:
                        Log.d("ANIMATION", " - from Right " + objectWidth + " to 0");
                        // A right entry starts one overlay width to the right, so a width of 1024
                        // animates translationX from 1024 to 0.
                        movefromX = objectWidth;
                        movefromY = 0;
                        break;
                    case Animation.Positions.kCATransitionFromLeft:
                        Log.d("ANIMATION", " -" + objectWidth + " from Left " + -theModule.Width + " to 0");
                        // A left entry uses the module's width, not the overlay's, so a 300-wide
                        // module starts at -300.
                        movefromX = -theModule.Width;
                        movefromY = 0;
                        break;
                    case Animation.Positions.kCATransitionFromTop:
                        movefromY = -objectHeight;
                        movefromX = 0;
                        Log.d("ANIMATION", " - from Top " + movefromY + " to 0");
                        break;
                    case Animation.Positions.kCATransitionFromBottom:
                        movefromX = 0;
                        movefromY = objectHeight;
                        Log.d("ANIMATION", " - from Bottom " + movefromY + " to 0");
                        break;
                }
            }


            AnimatorSet set = new AnimatorSet();
            // translationX, translationY and alpha run together, sharing one duration and one
            // start delay.
            if(animIsMove) {
                set.playTogether(
                        ObjectAnimator.ofFloat(theView, "translationX", movefromX, 0),
                        ObjectAnimator.ofFloat(theView, "translationY", movefromY, 0),
                        ObjectAnimator.ofFloat(theView, "Alpha", alphaStart, alphaEnd));
            }else{
                set.playTogether(ObjectAnimator.ofFloat(theView, "Alpha", alphaStart, alphaEnd));
            }

            set.setDuration(animDuration);
            // StartInterval becomes the start delay in milliseconds.
            set.setStartDelay(theModule.Animation.StartInterval);
            set.start();

        }else {

            // A zero-length fade to 0 that keeps its end state. Once applied, the view shows as
            // transparent although its visibility stays VISIBLE.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillBefore(true);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setStartOffset(0);
            alphaAnimation.setRepeatCount(0);

            theView.setAnimation(alphaAnimation);

        }


    }


}
