package com.belmelin.schoolmanagementsystem.BOs;

/**
 * Marker interface with no methods; implemented by every BO that a list screen shows.
 */
public interface RecyclerViewItems {
}
