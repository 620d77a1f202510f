/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.dalsabex.park.service;

class EmptyMarker {
}
