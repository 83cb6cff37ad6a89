// Stands in for HintCaseAssets' FadeInContentHolderAnimator
// (com.joanfuentes.hintcaseassets.contentholderanimators); the stand-in animates nothing.
package com.joanfuentes.hintcaseassets.contentholderanimators;

import com.joanfuentes.hintcase.ContentHolderAnimator;

public class FadeInContentHolderAnimator extends ContentHolderAnimator {
}
