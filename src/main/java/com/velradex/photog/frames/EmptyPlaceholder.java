package com.velradex.photog.frames;

/**
 * Declares an empty package-private class with no members.
 */
class EmptyPlaceholder {
}
